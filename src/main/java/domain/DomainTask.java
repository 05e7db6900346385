package domain;

/**
 * A unit of conversation work.
 */
public class DomainTask {
}
