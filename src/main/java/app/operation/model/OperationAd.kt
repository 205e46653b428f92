/*
 * Gives ad entries their own type while keeping every Operation field and open unchanged.
 */
package app.operation.model

class OperationAd : Operation()
