// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.schema;

/** A definition whose children repeat as the elements of an array. */
public class ArrayDefinition extends Definition {
}
