/*
 * Serializable holder for one page of query results, with its page and row totals.
 */
package org.zenlavo.dao;

import java.io.Serializable;

import org.zenlavo.fcl.vo.VOList;

public class PageInfo implements Serializable {
    public PageInfo() {
    }

    //总页数
    public int pageCount = 0;
    //总记录数
    public int rowCount = 0;
    //当前页的记录列表
    public VOList list = null;

}
