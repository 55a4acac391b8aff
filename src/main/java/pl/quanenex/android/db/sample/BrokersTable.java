/*
 * Sample table named brokers, reached through a lazily created single instance, that builds
 * Brokers rows and turns logging off.
 */
package pl.quanenex.android.db.sample;

import pl.quanenex.android.db.model.DatabaseTable;

public class BrokersTable extends DatabaseTable {
	
	private static BrokersTable instance = null;
	
	public static BrokersTable getInstance(){
		
		if(instance==null){
			instance = new BrokersTable();
		}
		
		return instance;		
		
	}
	
	@Override
	protected String getTableName(){
		return "brokers";
	}

	@Override
	public Brokers doMakeRow() {
		// Each call builds a new, empty row.
		return new Brokers();
	}
	
	@Override
	protected boolean useLogs(){
		return false;
	}
	
	
}
