/*
 * Nests ChildContract inside BaseContract, and both extend the same Contract type.
 */
package contract

interface BaseContract: Contract {

    interface ChildContract: Contract
}
