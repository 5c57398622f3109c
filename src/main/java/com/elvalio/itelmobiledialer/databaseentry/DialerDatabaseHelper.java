/*
 * Creates and migrates the dialer's SQLite tables: onCreate creates eight tables, and onUpgrade
 * walks one version step at a time through migrateToVersion, which sends steps 2 to 5 to their own
 * migration method. Those methods reshape tables through recreateTable and
 * recreateTableWithNewColumn, which rename a table to name_temp, create the new shape, copy the
 * rows and drop the temporary table, and through addColumn and dropTable. These helpers log
 * SQLiteException and carry on, so later steps still run after one fails. Because each copy
 * selects every listed column, a column must exist in the old table before a rebuild lists it.
 */
package com.elvalio.itelmobiledialer.databaseentry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

public class DialerDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Target schema version from the constructor; onCreate uses it as the upgrade target when the
	 * stored version reads 0.
	 */
	private int version;
	/**
	 * Kept only for getDatabaseName on platforms before API 14.
	 */
	private String databaseName;
	private String logTag = "DataBaseOpenHelper";
	
	/**
	 * Passes a null cursor factory, so the framework's default cursor is used.
	 */
	public DialerDatabaseHelper(Context context, String name, int version) {
    	super(context, name, null, version);
    	this.version=version;
    	this.databaseName=name;
    	Log.d(logTag, "DataBaseOpenHelper: ");
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(logTag, "onCreate: ");		
		String createSQL = "create table if not exists log(_id integer primary key autoincrement, " 
								+ "number text not null, type integer not null, date integer not null, duration integer not null)";			
		db.execSQL(createSQL);
		
		createSQL = "create table if not exists sms_log(_id integer primary key autoincrement, " 
				+ "number text not null, type integer not null, date integer not null, content text not null)";			
		db.execSQL(createSQL);
		
		// subscriber is keyed by number, so it holds one row per number; its _id is a plain
		// integer, not generated.
		createSQL = "create table if not exists subscriber(_id integer, " 
		+ "number text primary key not null, name text, lookup_key text not null, presencestate integer not null default 4, presencenote text,subscriberimagehash text)";			
		db.execSQL(createSQL);
		
		// messages is keyed by callerid, and _id defaults to 100 rather than being generated.
		createSQL = "create table if not exists messages(callerid text primary key, _id integer default 100, "
				+ "number text not null, messagetype integer not null default 2, deliverystatus integer not null default 1,"
				+ " date integer not null, messagecontent text not null, notification integer, received integer not null)";
		db.execSQL(createSQL);
		
		createSQL = "create table if not exists topuplog(_id integer primary key autoincrement, " + 
				"topupid integer not null,  number text not null, amount text not null default 0, " + 
				" status integer not null, date integer not null)";

		db.execSQL(createSQL);		
		
	    createSQL = "create table if not exists group_table(groupid text primary key, " 
		                            + "groupname text, number text not null, creator integer default 0, member integer default 1)";

		db.execSQL(createSQL);
	
		createSQL = "create table if not exists group_messages(callerid text " +
		 " primary key, _id integer default 100, "
		+ "groupid text not null, number text not null, messagetype integer not null default 2, deliverystatus integer not null default 1,"
		+ " date integer not null, messagecontent text not null, notification integer, received integer not null)";
		db.execSQL(createSQL);

	    createSQL = "create table if not exists mobilemoneylog(_id integer primary key autoincrement, " +
				"transactionid integer not null,  number text not null, amount text not null default 0, " +
				" status integer not null, date integer not null)";

		db.execSQL(createSQL);
		//getting version of existing database from scratch it will be 0
		int oldVersion = db.getVersion();
		if (oldVersion == 0) {
			//the user is using a very old version needs to upgrade
			Log.i(logTag, "onCreate user is using a very old version... he needs to upgrade to the latest version");
			this.onUpgrade(db, 0, this.version);
		}
	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//we are using a simple versioning system
		Log.i(logTag, "onUpgrade oldVersion: " + oldVersion + " newVersion: " + newVersion);
		// Downgrades and equal versions change nothing. Each step from oldVersion+1 to newVersion
		// runs in order: for example, old 2 and new 5 runs migrations 3, 4 and 5.
		if (newVersion > oldVersion) {
			//we intend to upgrade, not downgrade
			for (int startVersion = oldVersion; startVersion < newVersion; ) {
        		int nextVersion = startVersion + 1;//we need to move to the next version to understand what we are supposed to do
                //we need to examine what version we were and what version we want to upgrade to...
                migrateToVersion(db, nextVersion);
                //to loop and upgrade to next versions...
                startVersion = nextVersion;                
            }
		}
    }
	
	private void migrateToVersion(SQLiteDatabase db, int versionToMigrate) {
       // Versions without a case, such as 1 or anything above 5, reach default and change nothing,
       // so each new schema version needs its own case here.
       switch (versionToMigrate){
            case 2:
                //code to runs only when the database is upgraded to version 2
                migrateToVersion2(db);
            break;

           case 3:
        	 //added the name field in subscriber table
        	 //added received field in messages table.
        	migrateToVersion3(db);
           break;

           case 4:
        	 //added the Group Messages Table and Group Table
        	migrateToVersion4(db);
           break;

		   case 5:
			//recreates the topuplog and log tables with their new columns
			migrateToVersion5(db);
		   break;

            default:
                //the default would be to do nothing
            break;
       }
    }
	
	/**
	 * Rebuilds log, sms_log and topuplog so that their time column becomes date, adds type to
	 * sms_log and drops contacts. The two lists are reused for each table and cleared in between.
	 */
	private void migrateToVersion2(SQLiteDatabase db) {
		Log.i(logTag, "migrating to version 2");
		
		ArrayList<String> columnNames = new ArrayList<String>();
		ArrayList<String> columnTypes = new ArrayList<String>();
		
		columnNames.add("_id");
		columnTypes.add("integer primary key autoincrement");
		
		columnNames.add("number");
		columnTypes.add("text not null");
		
		columnNames.add("type");
		columnTypes.add("integer not null");
		
		columnNames.add("time");
		columnTypes.add("integer not null");
		
		columnNames.add("duration");
		columnTypes.add("integer not null");
		
		// Copying into the same five columns keeps only those columns; if the old log lacks one of
		// them, the copy fails and log is put back unchanged.
		this.recreateTable(db, "log", columnNames, columnTypes);
		
		// type must exist before sms_log is rebuilt below, since that copy selects it; existing
		// rows take 0.
		this.addColumn(db, "sms_log", "type", "integer not null", "0");
		
		columnNames.clear();
		columnTypes.clear();
		
		//final method called to recreate log table
		columnNames.add("_id");
		columnTypes.add("integer primary key autoincrement");
		
		columnNames.add("number");
		columnTypes.add("text not null");
		
		columnNames.add("type");
		columnTypes.add("integer not null");
		
		columnNames.add("time");
		columnTypes.add("integer not null");
		
		columnNames.add("duration");
		columnTypes.add("integer not null");
		
		// Position 3 is time, so this runs INSERT INTO log(_id, number, type, date, duration)
		// SELECT _id, number, type, time, duration FROM log_temp.
		this.recreateTableWithNewColumn(db, "log", columnNames, columnTypes, 3, "date");
				
		columnNames.clear();
		columnTypes.clear();
		
		//final method called to recreate sms_log table
		columnNames.add("_id");
		columnTypes.add("integer primary key autoincrement");
		
		columnNames.add("number");
		columnTypes.add("text not null");
		
		columnNames.add("time");
		columnTypes.add("integer not null");
		
		columnNames.add("content");
		columnTypes.add("text not null");
		
		columnNames.add("type");
		columnTypes.add("integer not null");
		
		// Position 2 is time here, so the new sms_log has the columns _id, number, date, content,
		// type in that order.
		this.recreateTableWithNewColumn(db, "sms_log", columnNames, columnTypes, 2, "date");
		
		columnNames.clear();
		columnTypes.clear();
		
		//final method called here to recreate topuplog table
		
		columnNames.add("_id");
		columnTypes.add("integer primary key autoincrement");
		
		columnNames.add("topupid");
		columnTypes.add("integer not null");
		
		columnNames.add("number");
		columnTypes.add("text not null");
		
		columnNames.add("amount");
		columnTypes.add("text not null default 0");
		
		columnNames.add("status");
		columnTypes.add("integer not null");
		
		columnNames.add("time");
		columnTypes.add("integer not null");
		
		// Position 5 is the last entry, time, so only that column is renamed, to date.
		this.recreateTableWithNewColumn(db, "topuplog", columnNames, columnTypes, 5, "date");
				
		// dropTable uses no IF EXISTS, so a missing contacts table only logs an error.
		this.dropTable(db, "contacts");
		
	}
	
	/**
	 * Adds name to subscriber and received to messages, then rebuilds messages with the nine
	 * listed columns.
	 */
	private void migrateToVersion3(SQLiteDatabase db) {
		Log.i(logTag, "migrating to version 3");
		
		// The default is pasted into the SQL as written, so the empty string carries its own
		// quotes.
		this.addColumn(db, "subscriber", "name", "text", "''");
		
		// Both statements share one try: if adding the column fails, for example because received
		// already exists, copying date into received is skipped too, and the error is only
		// printed.
		try {
			String sql = "ALTER TABLE messages ADD COLUMN received integer not null DEFAULT 0;";
			db.execSQL(sql);
			
			// Existing rows take their date as received, replacing the 0 default that the ALTER
			// gave them.
			sql = "UPDATE messages SET received = date;";
			db.execSQL(sql);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		ArrayList<String> columnNames = new ArrayList<String>();
		ArrayList<String> columnTypes = new ArrayList<String>();
		
		columnNames.add("callerid");
		columnTypes.add("text primary key");
		
		columnNames.add("_id");
		columnTypes.add("integer default 100");
		
		columnNames.add("number");
		columnTypes.add("text not null");
		
		columnNames.add("messagetype");
		columnTypes.add("integer not null default 2");
		
		columnNames.add("deliverystatus");
		columnTypes.add("integer not null default 1");
		
		columnNames.add("date");
		columnTypes.add("integer not null");
		
		columnNames.add("messagecontent");
		columnTypes.add("text not null");
		
		columnNames.add("notification");
		columnTypes.add("integer");
		
		columnNames.add("received");
		columnTypes.add("integer not null");
		
		// The rebuild selects received, so it depends on the column added above; without it the
		// copy fails and messages keeps its old shape.
		this.recreateTable(db, "messages", columnNames, columnTypes);
	}
	
	/**
	 * Creates the group tables if they are absent and rebuilds subscriber with a
	 * subscriberimagehash column.
	 */
	private void migrateToVersion4(SQLiteDatabase db) {
	Log.i(logTag, "migrating to version 4");
		
	 db.execSQL("create table if not exists group_table(groupid text primary key, " 
	                + "groupname text, number text not null, creator integer default 0, member integer default 1)");
	  
	 db.execSQL(	 "create table if not exists group_messages(callerid text "
		 + " primary key, _id integer default 100, "
		+ "groupid text not null, number text not null, messagetype integer not null default 2, deliverystatus integer not null default 1,"
		+ " date integer not null, messagecontent text not null, notification integer, received integer not null)");

	  
	   // Unlike the helper methods, these raw statements are not wrapped in try, so an error here,
	   // such as a temp_sub table that already exists, leaves onUpgrade as an exception.
	   db.execSQL("create table temp_sub(_id integer, " 
				+ "number text primary key not null, name text, lookup_key text not null, presencestate integer not null default 4, presencenote text,subscriberimagehash text)");			
		
	   // Only six columns are copied, so subscriberimagehash starts null for every old row.
	   db.execSQL("INSERT INTO temp_sub (_id, number, name, lookup_key, presencestate, presencenote) SELECT _id, number, name, lookup_key, presencestate, presencenote from subscriber");
	   
	   db.execSQL("DROP TABLE subscriber");
	   
	  db.execSQL("ALTER TABLE temp_sub RENAME TO subscriber");
	  
	  ArrayList<String> columnNames = new ArrayList<String>();
		ArrayList<String> columnTypes = new ArrayList<String>();
		
		columnNames.add("_id");
		columnTypes.add("integer");
		
		columnNames.add("number");
		columnTypes.add("text primary key not null");
		
		columnNames.add("name");
		columnTypes.add("text");
		
		columnNames.add("lookup_key");
		columnTypes.add("text not null");
		
		columnNames.add("presencestate");
		columnTypes.add("integer not null default 4");
		
		columnNames.add("presencenote");
		columnTypes.add("text");
		
		columnNames.add("subscriberimagehash");
		columnTypes.add("text");
		
		// The listed columns match temp_sub, so this rebuild copies subscriber onto the same
		// shape.
		this.recreateTable(db, "subscriber", columnNames, columnTypes);
	}

	/**
	 * Rebuilds topuplog with text topupid and status plus validity, details and prod_id. It then
	 * rebuilds log with the cost, call, view-type and top-up columns, while the old date column
	 * becomes time.
	 */
	private void migrateToVersion5(SQLiteDatabase db) {
		ArrayList<String> columnNames = new ArrayList<String>();
		ArrayList<String> columnTypes = new ArrayList<String>();

		columnNames.add("_id");
		columnTypes.add("integer primary key autoincrement");

		columnNames.add("topupid");
		columnTypes.add("text");

		columnNames.add("number");
		columnTypes.add("text not null");

		columnNames.add("amount");
		columnTypes.add("text not null default 0");

		columnNames.add("status");
		columnTypes.add("text not null");

		columnNames.add("date");
		columnTypes.add("integer not null");

		columnNames.add("validity");
		columnTypes.add("text not null");

		columnNames.add("details");
		columnTypes.add("text not null");

		columnNames.add("prod_id");
		columnTypes.add("text not null");

		// The copy reads every listed column, so the three new ones are added to the old table
		// first; its rows take empty values for them.
		this.addColumn(db, "topuplog", "validity", "text not null", "''");
		this.addColumn(db, "topuplog", "details", "text not null", "''");
		this.addColumn(db, "topuplog", "prod_id", "text not null", "''");
		this.recreateTable(db, "topuplog", columnNames, columnTypes);

		columnNames.clear();
		columnTypes.clear();

		//final method called to recreate log table
		columnNames.add("_id");
		columnTypes.add("integer primary key autoincrement");

		columnNames.add("number");
		columnTypes.add("text not null");

		columnNames.add("type");
		columnTypes.add("integer not null");

		// A version 4 log has date here; the rebuild below names it time.
		columnNames.add("date");
		columnTypes.add("integer not null");

		columnNames.add("duration");
		columnTypes.add("integer not null");

		columnNames.add("call_cost");
		columnTypes.add("text");

		columnNames.add("call_type");
		columnTypes.add("text");

		columnNames.add("log_view_type");
		columnTypes.add("integer not null");

		columnNames.add("prod_name");
		columnTypes.add("text");

		columnNames.add("amount");
		columnTypes.add("text");

		columnNames.add("transactionid");
		columnTypes.add("text");

		columnNames.add("details");
		columnTypes.add("text");

		columnNames.add("validity");
		columnTypes.add("text");

		columnNames.add("status");
		columnTypes.add("text");

		columnNames.add("call_id");
		columnTypes.add("text");

		columnNames.add("country_code");
		columnTypes.add("text");

		// The old log lacks the columns from call_cost on, so they are added before the copy; its
		// rows take 0 for log_view_type (calls) and null for the rest.
		for (int index = 5; index < columnNames.size(); index++) {
			// The check on the type text picks the default because SQLite will not add a not null
			// column whose default is null; log_view_type is the only not null entry from index 5
			// on.
			this.addColumn(db, "log", columnNames.get(index), columnTypes.get(index), columnTypes.get(index).contains("not null") ? "0" : "null");
		}
		// Position 3 holds date, so the copy reads INSERT INTO log(_id, number, type, time,
		// duration, call_cost, ...) SELECT _id, number, type, date, duration, call_cost, ... FROM
		// log_temp.
		this.recreateTableWithNewColumn(db, "log", columnNames, columnTypes, 3, "time");
	}
	
	@Override
	@SuppressLint("NewApi")
    public String getDatabaseName() {
        // SQLiteOpenHelper.getDatabaseName exists only from API 14, so older devices get the name
        // kept by the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return super.getDatabaseName();
        }
        else {
            return databaseName;
        }
    }
		
	//recreates the table and copies the old rows into it,
    //the column at the given position gets the new column name
	public void recreateTableWithNewColumn(SQLiteDatabase db, String tableName, ArrayList<String> columnNames, ArrayList<String> columnTypes, int position, String newColumnName) {
		
		String temporaryTableName = tableName + "_temp";
		String columnTypeInfo = "";
		String columnNameInfoInsert = "";
		String columnNameInfoSelect = "";
		
		// columnNames and columnTypes are matched by index and must have the same length. Only the
		// entry at position takes newColumnName in the CREATE and INSERT lists, while SELECT keeps
		// the old name; a position outside the list gives a plain copy.
		for (int index = 0; index < columnNames.size(); index++) {
			if (index != 0) {
				columnTypeInfo += ",";
				columnNameInfoInsert += ", ";
				columnNameInfoSelect += ", ";
			}
			if (index == position) {
				//found a new column append the new column name
				columnTypeInfo += newColumnName + " " + columnTypes.get(index);
				columnNameInfoInsert += newColumnName;
				columnNameInfoSelect += columnNames.get(index);
			}
			else {
				//the regular columns as it used to be
				columnTypeInfo += columnNames.get(index) + " " + columnTypes.get(index);
				columnNameInfoInsert += columnNames.get(index);
				columnNameInfoSelect += columnNames.get(index);
			}
		}
		
		// The steps are rename, create, then copy. An SQLiteException from any of them is logged
		// and not rethrown. If the copy fails after the rename, the old table takes its name back
		// with its rows; finally then drops the temporary table, if it is still there.
		boolean renamed = false;
		try {
			String SQL1 = "ALTER TABLE " + tableName + " RENAME TO " + temporaryTableName + ";";			
			db.execSQL(SQL1);
			renamed = true;
			
			String SQL = "CREATE TABLE IF NOT EXISTS " + tableName + " (" + columnTypeInfo + ");";			
			db.execSQL(SQL);
			
			// Every selected name must exist in the renamed table or this throws. Old columns left
			// out of the lists disappear when the temporary table is dropped.
			String SQL2 = "INSERT INTO " + tableName + "(" + columnNameInfoInsert + ") SELECT " + columnNameInfoSelect + " FROM " + temporaryTableName + ";";			
			db.execSQL(SQL2);
			
		}catch( SQLiteException e ){
			Log.e(logTag, "Could not create or Open the database");
			if (renamed) {
				db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
				db.execSQL("ALTER TABLE " + temporaryTableName + " RENAME TO " + tableName + ";");
			}
		}finally {
			try {
				String SQL3 = "DROP TABLE " + temporaryTableName + ";";
				db.execSQL(SQL3);
			}
			catch (Exception e) {
				Log.e(logTag, e.getMessage());
			}
		}		
	}
	
	/**
	 * Runs the same rename, create, copy and drop steps as recreateTableWithNewColumn, but every
	 * column keeps its name, so a rebuild only changes types and constraints or drops unlisted
	 * columns.
	 */
	public void recreateTable(SQLiteDatabase db, String tableName, ArrayList<String> columnNames, ArrayList<String> columnTypes) {
		
		String temporaryTableName = tableName + "_temp";
		String columnTypeInfo = "";
		String columnNameInfo = "";
		
		// For example, names [a, b] with types [text, integer] give the definition "a text,b
		// integer" and the list "a, b", which serves as both the insert list and the select list.
		for (int index = 0; index < columnNames.size(); index++) {
			if (index != 0) {
				columnTypeInfo += ",";	
				columnNameInfo += ", ";
			}
			columnTypeInfo += columnNames.get(index) + " " + columnTypes.get(index);
			columnNameInfo += columnNames.get(index);
		}
		// If the copy fails after the rename, the old table takes its name back with its rows.
		boolean renamed = false;
		try {
			
			String SQl1 = "ALTER TABLE " + tableName + " RENAME TO " + temporaryTableName + ";";			
			Log.i(logTag, "recreateTable- SQl: " + SQl1);
			db.execSQL(SQl1);
			renamed = true;
			
			String SQl2 = "CREATE TABLE IF NOT EXISTS " + tableName + " (" + columnTypeInfo + ");";			
			Log.i(logTag, "recreateTable- SQl: " + SQl2);
			db.execSQL(SQl2);
			
			// The copy needs every listed column in the old table; a missing one raises
			// SQLiteException and triggers the restore above it.
			String SQl3 = "INSERT INTO " + tableName + "(" + columnNameInfo + ") SELECT " + columnNameInfo + " FROM " + temporaryTableName + ";";			
			Log.i(logTag, "recreateTable- SQl: " + SQl3);
			db.execSQL(SQl3);			
			
		}catch( SQLiteException e ){
			Log.e(logTag, "Could not create or Open the database");
			if (renamed) {
				db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
				db.execSQL("ALTER TABLE " + temporaryTableName + " RENAME TO " + tableName + ";");
			}
		}finally {
			try {
				// After a restore the temporary name no longer exists, so this drop fails and is
				// only logged.
				String SQL3 = "DROP TABLE " + temporaryTableName + ";";
				db.execSQL(SQL3);
			}
			catch (Exception e) {
				Log.e(logTag, e.getMessage());
			}
		}		
	}
		
	/**
	 * defaultValue goes into the SQL unquoted, so callers pass literals such as 0, null or two
	 * single quotes for an empty string. An SQLiteException, for example when the column already
	 * exists, is logged and ignored, so a migration can run over a table that already has the
	 * column.
	 */
	public void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType, String defaultValue) {
		
		try {
			String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT " + defaultValue + ";";			
			db.execSQL(sql);
			
		}catch( SQLiteException e ){
			Log.e(logTag, e.getMessage());
			e.printStackTrace();
		}		
	}
	
	/**
	 * The statement has no IF EXISTS, so a missing table raises SQLiteException, which is logged
	 * and swallowed.
	 */
	public void dropTable(SQLiteDatabase db, String tableName) {
		
		try {
			
			String SQL3 = "DROP TABLE " + tableName + ";";
			db.execSQL(SQL3);
		
		}catch( SQLiteException e ){
			Log.e(logTag, e.getMessage());
		}		
	}
	
}
