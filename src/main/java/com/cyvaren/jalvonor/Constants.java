/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvaren.jalvonor;

public final class Constants {
}
