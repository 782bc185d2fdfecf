package com.valnevan.webasd;

/**
 * Marks a component that manages users and so is for administrators only.
 */
public interface AdminUser {
}
