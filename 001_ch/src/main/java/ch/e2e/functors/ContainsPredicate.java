package ch.e2e.functors;

import java.util.function.Predicate;

/**
 * True for a value whose text contains the text of the constant.
 */
public class ContainsPredicate implements Predicate<Object>
  {
    private String constant;

    public ContainsPredicate(Object constant)
      {
        this.constant = String.valueOf(constant);
      }

    public boolean test(Object value)
      {
        return value != null && value.toString().contains(constant);
      }
  }
