/*
 * Declares an empty class with no members, used here as a plain type.
 */
package common

class TrackGroupInfo
