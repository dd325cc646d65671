/*
 * Declares an abstract base for collections whose elements are nullable Any values.
 */
package app.collect

abstract class ObjectCollection : Collection<Any?>
