/*
 * Describes one table column: its name, its SQL type string, and whether it is a key or an
 * auto-increment column. Constructors set these fields, and the type defaults to text when none is
 * given.
 */
package pl.quanenex.android.db.model;

public class RowData {
	
	private String name = "";
	public  static final String ABSTRACT_TYPE_AUTO_INCREMENT = "AUTOINCREMENT";
	private boolean  is_key = false;
	private boolean  is_auto_increment = false;

	private String type = DatabaseColumn.COLUMN_TYPE_TEXT;
	
	public RowData(String name){
		this.name = name; 
	}
	
	public RowData(String name, boolean is_key){
		this.name = name;
		this.is_key = is_key;
	}
	
	public RowData(String name, String type, boolean is_key){
		this.name = name;
		this.type = type;
		this.is_key = is_key;
		//check if abstract type
		checkIfAutoincreament(type);
	}
	
	public RowData(String name, String type){
		this.name = name;
		this.type = type;
		checkIfAutoincreament(type);
	}
	
	/**
	 * Runs after the constructor has set the fields, so it can override them: for example,
	 * RowData("id", "AUTOINCREMENT", false) ends with is_key true, is_auto_increment true and type
	 * INTEGER.
	 */
	private void checkIfAutoincreament(String type){
		if(type.equals(ABSTRACT_TYPE_AUTO_INCREMENT)){
			this.is_auto_increment = true;
			this.is_key = true;
			this.type = DatabaseColumn.COLUMN_TYPE_INTEGER;
		}
	}
	
	public String getType(){
		return type;
	}
	
	public String getName(){
		return name;
	}
	
	public boolean isRowKey(){
		return is_key;
	}
	
	public boolean isAutoIncrement(){
		return is_auto_increment;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
}
