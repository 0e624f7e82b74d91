package lamy.support.entity;

/**
 * Login parameters handed to the smart service as they are.
 */
public class EntitySmartLoginParams {
}
