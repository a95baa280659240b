package contract

/** The contract that BaseContract and its ChildContract extend; no caller reads a member of it. */
interface Contract
