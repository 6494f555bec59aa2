/*
 * Builds the extra row-restriction condition, without the WHERE keyword, for a named data set.
 * getSubWhere first asks SubDataSetDAO whether the data set is controlled for the login's company,
 * and returns an empty string when it is not. Otherwise getSubDataSetCondition picks one
 * condition: the user's own setting, then the role settings joined by OR, then the company
 * default. getRealConditions then expands {c:ClassName} tokens through SubDataSetHandler instances
 * and fills {:name} placeholders from the login.
 */
package org.zenlavo.security;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zenlavo.fcl.exceptions.BaseException;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.util.StringUtil;

final class SubDataSetCtrl
{

	/**
	 * Together with PARAMLAST this marks a placeholder such as "{:USERID}".
	 */
	private static String PARAMPRE = "{:";

	private static String PARAMLAST = "}";

	/**
	 * These names are filled from login.getVaue before any other placeholder is looked up.
	 */
	private static String[] ParamDefines = { "COMPANYID", "DEPARTMENTID", "USERID", "ROLESLIST" };

	// 判断数据集是否由配置文件进行控制
	public static String getSubWhere(UserLogin login, String dsName)
	{
		final SubDataSetDAO subDAO = new SubDataSetDAO();
		String strRet = "";

		// The upper-cased name is used for the control check and for every later lookup.
		String upperDSName = dsName.toUpperCase();

		boolean bRet = subDAO.isCtrlDataSet(login.getCompanyID(), upperDSName);
		if (bRet)
		{
			strRet = getSubDataSetCondition(login, upperDSName, subDAO);
		}

		return strRet;
	}

	// 获得DataSet的Sub条件
	private static String getSubDataSetCondition(UserLogin login, String dsName,
			SubDataSetDAO subDAO)
	{
		String defaultConditions = "";
		String roleConditions = "";
		String userConditions = "";
		String newConditions = "";

		// 用户角色集
		final String companyID = login.getCompanyID();
		final String[] roles = login.getRoleList();

		// 加入当前用户
		userConditions = subDAO.getSetting(companyID, login.getUserID(), dsName, 1);
		// A non-empty user setting takes priority, so role and default settings are not read at
		// all.
		if (!userConditions.equals(""))
		{
			newConditions = userConditions;
		}
		else
		{
			String role = "";
			// 加入角色取得的条件
			String condition = "";
			if (roles != null)
			{
				for (int i = 0; i < roles.length; i++)
				{
					role = roles[i];

					condition = subDAO.getSetting(companyID, role, dsName, 0);
					if (!condition.equals(""))
					{
						if (!roleConditions.equals(""))
						{
							// For example, role conditions "A=1" and "B=2" become "A=1 OR B=2",
							// with no added parentheses.
							roleConditions += " OR " + condition;
						}
						else
						{
							roleConditions = condition;
						}
					}
				}
			}

			if (!roleConditions.equals(""))
			{
				newConditions = roleConditions;
			}
			else
			{
				// 加入默认设置
				defaultConditions = subDAO.getDefaultCondition(companyID, dsName);
				newConditions = defaultConditions;
			}
		}

		// 取得对应的条件
		newConditions = getRealConditions(login, dsName, newConditions, subDAO);

		return newConditions;
	}

	private static String getRealConditions(UserLogin login, String dsName, String strWhere,
			SubDataSetDAO subDAO)
	{
		String ret = strWhere;

		String refSub = "";

		String reg = "\\{c:([\\S]+)\\}";
		String repReg = "\\{[c]:[\\S]+\\}";
		final Pattern p = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
		final Pattern pRep = Pattern.compile(repReg, Pattern.CASE_INSENSITIVE);

		final Matcher m = p.matcher(ret);
		final Matcher mRep = pRep.matcher(ret);

		// 依次处理每个{c:类名}标记
		while (m.find())
		{
			// 获得处理类名
			String clsName = m.group(1);
			// 处理类不可用时不返回任何行
			refSub = " 1 = 0";

			try
			{
				// 构建处理对象
				final Class cls = Class.forName(clsName);
				SubDataSetHandler hSub = (SubDataSetHandler) cls.newInstance();
				// 获得限定条件
				refSub = hSub.getSubWhere(login);
			}
			catch (ClassNotFoundException cnfE)
			{
				BaseException.logDebugInfo(cnfE);
			}
			catch (IllegalAccessException iaE)
			{
				BaseException.logDebugInfo(iaE);
			}
			catch (InstantiationException itE)
			{
				BaseException.logDebugInfo(itE);
			}

			if (refSub.equals(""))
			{
				// An empty handler result matches every row.
				refSub = " 1 = 1";
			}
			// For example, "DEPT=3" becomes " (DEPT=3 ) ".
			refSub = new StringBuffer(" (").append(refSub).append(" ) ").toString();
			// 用限定条件替换标记
			ret = mRep.replaceFirst(refSub);
			// 重新定位开始检索参数位置
			m.reset(ret);
			mRep.reset(ret);
		}

		String temp = "";
		String temp1 = "";
		for (int i = 0; i < ParamDefines.length; i++)
		{
			temp = ParamDefines[i].trim();
			// The braces are escaped for the regex, giving "\{:USERID\}".
			temp1 = "\\" + PARAMPRE + temp + "\\" + PARAMLAST;
			ret = ret.replaceAll(temp1, login.getVaue(temp));
		}

		String param = StringUtil.findFirstParam(PARAMPRE, PARAMLAST, ret); // 由于之前的处理只替换了通用环境变量
		while (!param.equals(""))
		{
			Object obj = login.getSubAttr(param);
			if (obj == null)
			{
				// Unknown parameters are replaced by this message text, which also removes the
				// placeholder so the loop moves on.
				obj = new StringBuffer("参数").append(param).append(" 无法替代！").toString();
			}

			ret = ret.replaceFirst("\\" + PARAMPRE + param + "\\" + PARAMLAST, obj.toString());
			param = StringUtil.findFirstParam(PARAMPRE, PARAMLAST, ret); // 找下一个参数值
		}

		return ret;
	}
}
