/*
 * Contract for a converter that works on a DataVO through a BizDataAdapter and may throw
 * CMBRSQLException.
 */
package org.zenlavo.business;

import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.vo.DataVO;

public interface IDataConverter {

	public void convert(BizDataAdapter adapter, DataVO vo) throws CMBRSQLException;

}
