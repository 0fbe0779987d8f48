package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.bean.AccountInfo;

import java.io.InputStream;
import java.util.List;

/**
 *xml解释器接口
 */
public interface XmlParser {
	/**
	 * 读取xml文件,解析xml,返回list集合
	 * 
	 * @param is
	 * @return
	 */
	public List<AccountInfo> parse(InputStream is) throws Exception;

	/**
	 * 序列化用户集合,将序列化结果放置到String返回
	 * 
	 * @param users
	 * @return
	 */
	public String serialize(List<AccountInfo> users) throws Exception;
}
