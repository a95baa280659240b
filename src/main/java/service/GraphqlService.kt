package service

import com.apollographql.apollo3.ApolloClient

/**
 * The GraphQL service ApiServiceFactory hands out over its client. Written from its one caller
 * (the factory): no code in the tree calls a member of it, so it declares none.
 */
interface GraphqlService

class GraphqlServiceImpl(private val apolloClient: ApolloClient) : GraphqlService
