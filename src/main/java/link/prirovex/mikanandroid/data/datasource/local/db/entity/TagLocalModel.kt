/*
 * Mutable tag record whose four properties are assigned after construction. Its equals, hashCode
 * and toString are written by hand and each reads all four properties.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import java.util.Date

class TagLocalModel {
    /**
     * Reading a lateinit property before it is assigned throws
     * UninitializedPropertyAccessException. That includes the reads inside equals, hashCode and
     * toString.
     */
    lateinit var id: String
    lateinit var name: String
    lateinit var createdAt: Date
    lateinit var updatedAt: Date

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagLocalModel) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "TagLocalModel(id=$id, name=$name, createdAt=$createdAt, updatedAt=$updatedAt)"
    }
}
