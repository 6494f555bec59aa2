/*
 * Builds a BizAtomContext for one atom id from the loaded configuration document. It scans the
 * root's children for the first node whose id attribute matches the key, ignoring case. It then
 * copies that node's class, data source, optional data adapter class, transaction settings, SQL
 * ids and properties into a new context. No match, or an implementation class that cannot be
 * loaded, yields null, while an adapter class that cannot be loaded only prints a warning.
 */
package org.zenlavo.bizatom.config;

import org.zenlavo.bizatom.BizAtomContext;
import org.zenlavo.dao.ormapping.ORMappingUtil;
import org.zenlavo.fcl.configs.ConfigLoaderSupport;
import org.zenlavo.fcl.xml.CMBRXMLNode;


public class BizAtomLoader extends ConfigLoaderSupport {
    public Object load( String key) {
        BizAtomContext bizContext;
        Class bizatomImplClass;
        Class bizatomDataAdapterClass;
        CMBRXMLNode root =  document.getRoot();
        int count = root.getChildNodesCount();
        for( int i = 0; i < count; i++) {
            CMBRXMLNode node = root.getChildNode( i);
            // The first matching child wins, and later nodes with the same id are never read.
            if( node.getAttributeValue("id").equalsIgnoreCase(key)) {
                bizContext = new BizAtomContext();
                bizContext.setBizAtomName(key);
                bizContext.setDataSource( node.getAttributeValue("datasource"));
                String className = node.getAttributeValue("class");
                // An empty class attribute leaves the atom class unset on the context.
                if( !"".equals(className)) {
                    try {
                        bizatomImplClass = Class.forName( className);
                        bizContext.setBizAtomClass(bizatomImplClass);
                    } catch( Exception e) {
                        System.out.println( "warning:" + key  + " 业务组件指定的实现非法[" + className +"]!") ;
                        // Returning here drops the whole context, so the engine reports the atom
                        // as not found.
                        return null;
                    }
                }
                CMBRXMLNode adapterNode = node.getChildNode("dbadapter");
                if(adapterNode != null) {
                    String dbclassName = adapterNode.getNodeValue();
                    if( !"".equals(dbclassName)) {
                        try {
                            bizatomDataAdapterClass = Class.forName( dbclassName);
                            bizContext.setDataAdapterClass(bizatomDataAdapterClass);
                        } catch( Exception e) {
                            System.out.println(  "warning:" + key  + " 业务组件指定的数据适配器实现非法[" + dbclassName +"]!") ;
                        }
                    }
                }
                // The isolation grade and user transaction are read only when tran is "true" in
                // any letter case. Integer.valueOf throws NumberFormatException on a non-numeric
                // traniso, and it is not caught here.
                if( node.getAttributeValue( "tran").equalsIgnoreCase("true")) {
                    bizContext.setMustTran(true);
                    String tranIsoGrade = node.getAttributeValue( "traniso") ;
                    if ( !"".equals(tranIsoGrade)){
                        bizContext.setTranIsoGrade( Integer.valueOf( tranIsoGrade));
                    }
                    String userTransaction = node.getAttributeValue("UserTransaction");
                    bizContext.setUserTransaction(userTransaction);
                }

                // With a data source of "null" in any letter case, the sqls node is neither parsed
                // nor read for ids. The context then has no SQL ids, and isSkipInvoke stays false.
                if(!"null".equalsIgnoreCase(bizContext.getDataSource())){
                  CMBRXMLNode sqls = node.getChildNode( "sqls");
                  if( sqls != null) {
                    // The sqls node is passed to ORMappingUtil under the atom name before its ids
                    // are collected.
                    this.initSQLS(bizContext,sqls);
                    int sqlsCount = sqls.getChildNodesCount();
                    for( int j = 0; j < sqlsCount; j++){
                      CMBRXMLNode sqlNode = sqls.getChildNode(j);
                      String id = sqlNode.getAttributeValue("id");


                      bizContext.addSqlID(id);
                    }
                  }
                }
                CMBRXMLNode propsNode = node.getChildNode("properties");
                if (propsNode != null){
                    initProperties(bizContext,propsNode);
                }
                return bizContext;
            }
        }
        return null;
    }

	private void initSQLS(BizAtomContext bizContext, CMBRXMLNode sqls) {
		ORMappingUtil.parseSQL(bizContext.getBizAtomName(),sqls);
	}
	/**
	 * Each child adds one property, named by its name attribute, with the node's text as the
	 * value. A repeated name keeps the last value.
	 */
	protected void initProperties( BizAtomContext bizContext,CMBRXMLNode propsNode){
		int count = propsNode.getChildNodesCount();
		for (int i=0;i<count;i++){
		    CMBRXMLNode propNode = propsNode.getChildNode(i);
			String name = propNode.getAttributeValue("name");
			String value = propNode.getNodeValue();
			bizContext.addProperty(name,value);
		}
	}

}
