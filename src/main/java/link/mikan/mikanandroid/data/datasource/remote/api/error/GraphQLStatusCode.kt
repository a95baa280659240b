/*
 * Maps GraphQL error categories to HTTP-style numeric codes, which AppError.GraphQLError carries.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.error

enum class GraphQLStatusCode(val code: Int) {
    BAD_REQUEST(400),
    NOT_FOUND(404),
    OTHER_REQUEST_ERROR(499),
    INTERNAL_SERVER_ERROR(599)
}
