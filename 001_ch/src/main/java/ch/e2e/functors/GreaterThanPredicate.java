package ch.e2e.functors;

import java.util.function.Predicate;

/**
 * True for a value greater than the constant; both must be Comparable to each other.
 */
public class GreaterThanPredicate implements Predicate<Object>
  {
    private Comparable constant;

    public GreaterThanPredicate(Comparable constant)
      {
        this.constant = constant;
      }

    public boolean test(Object value)
      {
        return value != null && constant.compareTo(value) < 0;
      }
  }
