/*
 * Declares an empty class with no members, so it carries no data.
 */
package app.installer

class SessionOptions
