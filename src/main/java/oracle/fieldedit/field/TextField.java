/*
 * Holds a String value; the generic setter stores the argument's toString(), so other types are
 * converted rather than rejected.
 */
package oracle.fieldedit.field;

public class TextField extends DataField {

	private static final long serialVersionUID = 1L;
	private String value;

	public TextField() {
		this("");
	}

	public TextField(String fieldName) {
		super(fieldName);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		setValue(value == null ? null : value.toString());
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Both null and "" count as empty, while whitespace-only text counts as filled.
	 */
	@Override
	public boolean isValueEmpty() {
		if (value == null || value.isEmpty()) {
			return true;
		}
		return false;
	}

}
