/*
 * The event handed to FieldEditListeners. It names the range of field indexes affected and whether
 * the change was a value UPDATE or a STRUCTURE change, and every constructor passes its arguments
 * to the four-argument one.
 */
package oracle.fieldedit;

import java.util.EventObject;

/**
 * The FieldEditEvent is passed to every FieldEditListener.
 */
public class FieldEditEvent extends EventObject {

	/**
	 * Update Field Edit form Members
	 * 
	 * Identifies one update of one or many Display fields
	 */
	public static final int UPDATE = 0;

	/**
	 * Structure Changed Event
	 * 
	 * Identifies a change to the structure of the FieldEdit model
	 */
	public static final int STRUCTURE = 1;

	/**
	 * Inclusive bounds of the affected field indexes. 0 to Integer.MAX_VALUE means every field,
	 * and -1 means none.
	 */
	private int firstIndex;
	private int lastIndex;
	private int type;

	/**
	 * all fields update event constructor
	 * 
	 * @param source
	 */
	public FieldEditEvent(FieldEditModel source) {
		// The range 0 to Integer.MAX_VALUE marks an update of every field.
		this(source, 0, Integer.MAX_VALUE, UPDATE);
	}

	/**
	 * single index event constructor
	 * 
	 * @param source
	 * @param index
	 */
	public FieldEditEvent(FieldEditModel source, int index) {
		// Equal first and last indexes name one field.
		this(source, index, index, UPDATE);
	}

	/**
	 * index range event constructor
	 * 
	 * @param source
	 * @param firstIndex
	 * @param lastIndex
	 */
	public FieldEditEvent(FieldEditModel source, int firstIndex, int lastIndex) {
		this(source, firstIndex, lastIndex, UPDATE);
	}

	/**
	 * main index range event constructor
	 * 
	 * @param source
	 * @param firstRow
	 * @param lastRow
	 * @param type
	 */
	public FieldEditEvent(FieldEditModel source, int firstRow, int lastRow, int type) {
		// EventObject keeps the model as the event source.
		super(source);
		firstIndex = firstRow;
		lastIndex = lastRow;
		this.type = type;
	}

	/**
	 * Get First Display Field Index In Event
	 * 
	 * @return
	 */
	public int getFirstIndex() {
		return firstIndex;
	}

	/**
	 * Get Last Display Field Index In Event
	 * 
	 * @return
	 */
	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * Get Event Type (UPDATE or STRUCTURE)
	 * 
	 * @return
	 */
	public int getType() {
		return type;
	}
}
