package com.dordadex.ui.protocol;

/**
 * 本地保存的协议链接（SPUtils "protocol_url"）, 弹窗只读取不使用其内容
 */
public class ProtocolUrl {
}
