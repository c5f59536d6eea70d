/*
 * Plain mutable settings that toRequestOptions copies into a Glide request.
 */
package app.assistant

class ImageOptions {

  var placeholder = 0

  var error = 0

  var fallback = 0

  var cornerRadius = 0

  var isCircleCrop = false

}
