/*
 * Keeps one static, process-wide list of resources and closes either only the DataSourceFactory
 * ones or all of them.
 */
package org.zenlavo.fcl.resource;

import java.util.ArrayList;
import java.util.List;

import org.zenlavo.dao.datasource.DataSourceFactory;

public class MCResourceStore {
	private static List resources=new ArrayList();
	
	public static void addResource(MCResource resource){
		resources.add(resource);
	}
	
	public static void clearDataSourceResources(){
		int size=resources.size();
		for(int i=0;i<size;i++){
			MCResource resource=(MCResource)resources.get(i);
			if(resource instanceof DataSourceFactory){
				resource.close();
				// Removing index i shifts the next entry into i, so size and i both step back to
				// visit it.
				resources.remove(i);
				size--;
				i--;
			}
		}
	}

	public static void clear(){
		int size=resources.size();
		// Closes every entry and ignores any failure so one bad close does not stop the rest;
		// entries stay in the list.
		for(int i=0;i<size;i++){
			MCResource resource=(MCResource)resources.get(i);
			try{
				resource.close();
			}catch(Throwable t){}
		}
	}
}
