/*
 * Contract for a picklist choice: a commit value, a display value and raw Comparable ordering.
 */
package oracle.fieldedit.field.picklist;

public interface PicklistEntry extends Comparable {

	String getCommitValue();

	String getDisplayValue();
}
