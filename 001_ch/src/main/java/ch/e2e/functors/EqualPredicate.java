package ch.e2e.functors;

import java.util.function.Predicate;

/**
 * True for a value equal to the constant.
 */
public class EqualPredicate implements Predicate<Object>
  {
    private Object constant;

    public EqualPredicate(Object constant)
      {
        this.constant = constant;
      }

    public boolean test(Object value)
      {
        return constant == null ? value == null : constant.equals(value);
      }
  }
