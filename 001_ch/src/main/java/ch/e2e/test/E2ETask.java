package ch.e2e.test;

/**
 * A set-up step of a test suite. It runs like a test but is not counted as one.
 */
public abstract class E2ETask extends E2ETest {
}
