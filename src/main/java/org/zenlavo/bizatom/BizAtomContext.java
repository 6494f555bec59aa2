/*
 * Holds the settings configured for one business atom: its implementation class, data source,
 * transaction flags, SQL ids and named properties. The loader fills one instance per atom id, and
 * the engine reads it to decide whether to create and run the atom.
 */
package org.zenlavo.bizatom;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;


public class BizAtomContext {
        protected Map properties = new HashMap();
        protected String userTransaction;
        protected String dataSource = "";
        protected boolean mustTran = false;

        protected Class bizAtomClass;
        protected Class dataAdapterClass;
        /**
         * SQL ids are kept in the order they were added, and duplicates are kept.
         */
        protected Vector sqlIDS = new Vector();

    /**
     * -1 means no isolation grade has been set, and only 1, 2 or 3 replace it.
     */
    private int tranIsoGrade = -1;
    private String bizAtomName;
    public void addSqlID( String ID) {
        this.sqlIDS.add( ID);
    }
    /**
     * True when no SQL ids were registered and the data source is anything other than "null" in
     * any letter case. For example, "db1" with no ids is skipped, while "NULL" is never skipped.
     */
    public boolean isSkipInvoke(){
        return ( this.sqlIDS.size()==0 && !"null".equalsIgnoreCase(this.dataSource));
    }
    public String[] getSqlIDS() {
        return (String[]) this.sqlIDS.toArray(new String[this.sqlIDS.size()]);
    }
    public boolean mustTran() { return this.mustTran;}
    public void setMustTran( boolean bMust) { this.mustTran =  bMust;}

    public void setDataSource( String dataSource) { this.dataSource = dataSource;}
    public String getDataSource() { return this.dataSource;}


    public void setBizAtomClass( Class cls) {this.bizAtomClass = cls;}
    public Class getBizAtomClass() { return this.bizAtomClass;}

    public void setDataAdapterClass( Class cls ) {this.dataAdapterClass = cls;}
    public Class getDataAdapterClass() { return this.dataAdapterClass;}


    public int getTranIsoGrade(){ return this.tranIsoGrade;};
    public void setTranIsoGrade( int tranIsoGrade){
      // Values outside 1 to 3 fall to the empty default, so setTranIsoGrade(5) keeps the earlier
      // value, which starts as -1.
      switch (tranIsoGrade){
          case 1:
              this.tranIsoGrade = 1;
              break;
          case 2:
              this.tranIsoGrade = 2;

              break;
          case 3:
              this.tranIsoGrade = 3;

              break;
          default:
      }
    }
    public String getBizAtomName() { return this.bizAtomName;};
    public void setBizAtomName( String bizAtomName) { this.bizAtomName = bizAtomName;};
    public String getUserTransaction() {
        return userTransaction;
    }

    public void setUserTransaction(String userTransaction) {
        this.userTransaction = userTransaction;
    }

    /**
     * Adding a name that already exists replaces its earlier value.
     */
    public void addProperty( String name,Object value){
        properties.put( name , value);
    }
    public Object getProperty( String name){
        return properties.get(name);
    }

}
