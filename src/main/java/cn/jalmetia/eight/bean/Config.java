package cn.jalmetia.eight.bean;

import org.simpleframework.xml.Root;

/**
 * 本地配置文件config.xml，与服务器返回的数据结构相同
 */
@Root(name = "config")
public class Config extends Response {
}
