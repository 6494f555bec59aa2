package org.zenlavo.fcl.xml;

/**
 * 文档节点接口.
 *
 */
public interface CMBRXMLDocument {
	/**
	 * 获得XML 的版本.
	 *
	 * @return 版本号.
	 */
	abstract public String getVersion();

	/**
	 * 设置编码方式.
	 *
	 * @param encoding
	 *            编码的名称.
	 */
	abstract public void setEncoding(String encoding);

	/**
	 * 获得编码方式.
	 *
	 * @return 编码的名称.
	 */
	abstract public String getEncoding();

	/**
	 * 设置输出格式.
	 *
	 * @param isBeauty
	 *            当为 <code>true</code> 时，输出的XML 将拥有美化的格式;否则，XML
	 *            的输出不做任何格式化.
	 */
	abstract public void setOutputFormat(boolean isBeauty);

	/**
	 * 读入一个字符串中的内容,并使用该文档对象.
	 *
	 * @param xml
	 *            待解析的字符串
	 * @throws XMLException
	 *             解析XML 字符串发生异常.
	 */
	abstract public void loadFromXML(String xml) throws XMLException;

	/**
	 * 读入指定的文件中的内容,并使用该文档对象.
	 *
	 * @param fileName
	 *            文件路径及名称，如： c:\\cmbr\\xml\\test.xml .
	 * @throws XMLException
	 *             解析XML 文件发生异常.            
	 */
	abstract public void loadFromFile(String fileName) throws XMLException;

	/**
	 * 获得文档的XML 字符串形式.
	 *
	 * @return XML 形式的字符串.
	 * @throws XMLException
	 *             输出XML 时发生异常.
	 */
	abstract public String toXML() throws XMLException;

	/**
	 * 将当前文档内容以指定的路径和文件名保存至一个文件.
	 *
	 * @param fileName
	 *            路径及文件名.
	 * @throws XMLException
	 *             保存XML文件时发生异常。
	 */
	abstract public void saveToFile(String fileName) throws XMLException;

	/**
	 * 将当前文档内容以指定的路径和文件名保存至一个文件.
	 *
	 * @param fileName
	 *            路径及文件名.
	 * @param isBeauty
	 *            当为 <code>true</code> 时，输出的XML 将拥有美化的格式;否则，XML
	 *            的输出不做任何格式化.
	 * @throws XMLException
	 *             保存XML文件时发生异常.
	 */
	abstract public void saveToFile(String fileName, boolean isBeauty)
			throws XMLException;

	/**
	 * 获得文档的根节点，且可以对根节点进行操作.
	 *
	 * @return 根节点.
	 */
	abstract public CMBRXMLNode getRoot();

	/**
	 * 根据XPath 表达式获得一组满足条件的节点.
	 *
	 * @param expression
	 *            XPath 表达式.
	 *
	 * @return 节点列表.
	 */
	abstract public CMBRXMLNode[] selectNodes(String expression);

}
