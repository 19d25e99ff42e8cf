package oracle.fieldedit;

import oracle.fieldedit.field.DataField;

/**
 * FieldEditModel interface
 * 
 * The FieldEditModel provides the DataFields that are edited and notifies
 * registered FieldEditListeners of changes.
 * 
 */
public interface FieldEditModel {

	/**
	 * Add Change Event Listener
	 * 
	 * @param listener
	 *            The FieldEditListener
	 */
	public void addFieldEditListener(FieldEditListener listener);

	/**
	 * Remove Change Event Listener
	 * 
	 * @param listener
	 *            The FieldEditListener
	 */
	public void removeFieldEditListener(FieldEditListener listener);

	/**
	 * get the field count in Field Edit Model
	 * @return int
	 */
	public int getFieldCount();

	/**
	 * get Field Item from field edit model at index
	 * @param index
	 * @return DataField
	 */
	public DataField getField(int index);
	
	/**
	 * get Field index in Field Edit Model from Field Name
	 * 
	 * @return int
	 */
	public int getFieldIndex(String fieldName);
}
