/*
 * Describes a navigation route as a base URL plus named arguments, and renders it as a route
 * template with a brace placeholder for each argument.
 */
package query

import androidx.navigation.NamedNavArgument as QueryParam

interface UrlWithParams {
  val baseUrl: String
  val parameters: List<QueryParam> get() = UrlWithParamsDefaults.defaultParameters(this)
  fun buildUrl(): String = UrlWithParamsDefaults.build(this)
  
  object UrlWithParamsDefaults {
    // With this empty default, build still adds the "?" prefix, so a baseUrl of "home" gives
    // "home?".
    fun defaultParameters(urlWithParams: UrlWithParams) = emptyList<QueryParam>()
    
    // For a parameter named id this yields "id={id}".
    private fun formatParameter(param: QueryParam) = "${param.name}={${param.name}}"
    
    // Appends every parameter to the base URL as a "key={key}" template
    fun build(urlWithParams: UrlWithParams) = urlWithParams.baseUrl + urlWithParams.parameters
      .joinToString(separator = "&", prefix = "?") {
        formatParameter(it) 
      }
  }
}
