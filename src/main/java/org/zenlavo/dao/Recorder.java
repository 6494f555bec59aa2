/*
 * Mutable holder for a data source name and a current module name. Both start as empty strings
 * rather than null and change only through their plain setters.
 */
package org.zenlavo.dao;

class Recorder {

    public String getCurrentModule() {
        return currentModule;
    }

    public void setCurrentModule(String currentModule) {
        this.currentModule = currentModule;
    }
    private String dataSource = "";
    private String currentModule = "";

    public Recorder() {
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }
}
