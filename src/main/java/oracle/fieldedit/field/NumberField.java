/*
 * Common base that narrows getValue to Number, so callers can read any numeric subclass the same
 * way.
 */
package oracle.fieldedit.field;

public abstract class NumberField extends DataField {

	private static final long serialVersionUID = 1L;

	public NumberField(String fieldName) {
		super(fieldName);
	}

	public NumberField() {
	}

	@Override
	public abstract Number getValue();
}
