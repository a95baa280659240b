package contract

/** The contract BaseContract and its ChildContract extend; they name no member of it. Written from them. */
interface Contract
