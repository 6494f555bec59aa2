/*
 * Answers data-set access questions from the subdataset.xml configuration, which is loaded through
 * ConfigUtil on every call. Controlled data sets and their default conditions are children of the
 * resources node, each named after its data set. Per-role or per-user settings sit under acl, then
 * byrole or byuser, then the data set, then the role or user name. A missing file makes the
 * methods return false or an empty string.
 */
package org.zenlavo.security;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

final class SubDataSetDAO
{

	/**
	 * 资源节点名称
	 */
	public static final String RESOURCES_NODE = "resources";

	/**
	 * ACL节点名称
	 */
	public static final String ACL_NODE = "acl";

	/**
	 * 角色节点名称
	 */
	public static final String BYROLE_NODE = "byrole";

	/**
	 * 用户节点名称
	 */
	public static final String BYUSER_NODE = "byuser";

	/**
	 * 判断数据集是否处于控制状态
	 */
	public boolean isCtrlDataSet(String companyID, String dsName)
	{
		// A data set counts as controlled only when the file, its root, the resources node and a
		// child named exactly dsName all exist; the child's value is not consulted.
		final CMBRXMLDocument document = ConfigUtil.getXMLConfig("subdataset.xml");

		if (document != null)
		{
			// 资源列表
			CMBRXMLNode resNode = null;
			// 获得根
			CMBRXMLNode root = document.getRoot();
			if (root != null)
			{
				// 获得资源列表
				resNode = root.getChildNode(RESOURCES_NODE);
				if (resNode != null)
				{
					if (resNode.getChildNode(dsName) != null)
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * 获得默认条件
	 */
	public String getDefaultCondition(String companyID, String dsName)
	{
		final CMBRXMLDocument document = ConfigUtil.getXMLConfig("subdataset.xml");

		if (document != null)
		{
			// 获得根
			final CMBRXMLNode root = document.getRoot();

			// 资源列表
			CMBRXMLNode resNode = null;

			// 获得资源列表
			resNode = root.getChildNode(RESOURCES_NODE);
			if (resNode != null)
			{
				// The condition is the text of the resources child named dsName, so the entry that
				// marks a data set as controlled also carries its default condition.
				return resNode.getChildNode(dsName).getNodeValue();
			}
		}

		return "";
	}

	/**
	 * 获得设置的值
	 * 
	 * @param nFlag
	 *            0按角色取值，其他按用户取值
	 */
	public String getSetting(String companyID, String roleName, String dsName, int nFlag)
	{
		final CMBRXMLDocument document = ConfigUtil.getXMLConfig("subdataset.xml");

		if (document != null)
		{
			// 获得根
			final CMBRXMLNode root = document.getRoot();

			// 控制列表
			CMBRXMLNode ctrlNode = null;
			// 角色列表
			CMBRXMLNode aclNode = null;

			// 获得ACL
			ctrlNode = root.getChildNode(ACL_NODE);
			if (ctrlNode != null)
			{
				// nFlag 0 selects the byrole branch, and any other value, such as 1 or -1, selects
				// byuser; roleName is then matched against that branch's children.
				if (nFlag == 0)
				{
					aclNode = ctrlNode.getChildNode(BYROLE_NODE);
				}
				else
				{
					aclNode = ctrlNode.getChildNode(BYUSER_NODE);
				}

				if (aclNode != null)
				{
					// 获得按指定类型获得的节点
					final CMBRXMLNode tableNode = aclNode.getChildNode(dsName);
					if (tableNode != null)
					{
						// 根据角色取值
						final CMBRXMLNode roleNode = tableNode.getChildNode(roleName);
						if (roleNode != null)
						{
							return roleNode.getNodeValue();
						}
					}
				}
			}
		}
		return "";
	}
}
