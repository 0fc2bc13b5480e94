/*
 * Declares an empty class with no state and no operations.
 */
package camera

class CameraConfig
