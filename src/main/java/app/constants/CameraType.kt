package app.constants

/**
 * The messageType of camera events, such as "END_CAMERA" when the watch closes the remote camera.
 */
const val _CAMERA_TYPE = "CAMERA_TYPE"
