/*
 * Lists four kinds of accessor member: function, property, getter, setter.
 */
package accessor;

public enum PropertyKind {
	FUNCTION,
	PROPERTY,
	PROPERTY_GETTER,
	PROPERTY_SETTER;
}
