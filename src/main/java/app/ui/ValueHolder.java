package app.ui;

import java.util.Date;

/**
 * Holder of values, which can finally determine the biggest length of the chars
 * if the datatype is String. It can hold most common types of objects, as
 * String, Boolean and Date. In case of Boolean always 'true' is collected as
 * non-empty information. In the case of Date comes out the earliest date.
 */
public class ValueHolder {

  /** Data type which this class can accept */
  public final Class type;

  /** Currently collected value holding the longest length in the case of String */
  private Object value = null;

  /** True until the first value is accepted. */
  private boolean first = true;

  /**
   * Becomes true once any later value differs from the first, even when the kept value stays the
   * same.
   */
  private boolean changed = false;

  public ValueHolder(Class type) {
    this.type = type;
  }

  /** Check the type of object. */
  private void checkType(Object value) {
    // Null is rejected too, because isInstance(null) is false.
    if (! type.isInstance(value) )
    {
        throw new IllegalArgumentException("Expected: "+ type.getName()
            + " recived: " +
            (value == null ? "" + value : value.getClass().getName()));
    }
  }

  /** Accept a new value of this.type. */
  public void accept(Object value) {
    checkType(value);
    if (first) {
      first = false;
      changed = false;
      this.value = value;
    } else if (value.equals(this.value)) {
      return;
    } else {
      changed = true;
      
      if (this.type.equals( String.class)) {
        String collected = (String) this.value;
        String current = (String) value;
        // The longer string wins. On a tie, the earlier value is kept.
        if (collected.length() < current.length()) {
          this.value = value;
        }
        
      } else if (this.type.equals( Boolean.class)) {
        // a logical OR - true wins
        if (! (value instanceof Boolean)) {
          this.value = value;
        } else {
          Boolean current = (Boolean) value;
          // Only true replaces the value, so a single true makes the result true.
          if (current.booleanValue()) {
            this.value = value;
          }
        }

      } else if (value instanceof Date) {
        if (!(this.value instanceof Date)) {
          this.value = value;
        } else {
          Date collected = (Date) (this.value);
          Date current = (Date) value;
          if (current.compareTo(collected) < 0) {
            this.value = value;
          }
        }
      }
    }
  }

  /** @return the value computed after invocations of accept method. */
  public Object getValue() {
    return value;
  }

  public boolean isChanged() {
    return changed;
  }

}//class
