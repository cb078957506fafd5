package com.priradex.groups

/**
 * One contact group as JavaScript sees it; groups that share a title are merged into one, keeping
 * every Android row id and every member once.
 */
class GroupInfo {
    var id: String? = null
    var title: String? = null
    /**
     * LinkedHashSet keeps first-seen order and drops duplicates, so a contact in rows 3 and 7
     * appears once.
     */
    val contactIds: MutableSet<String> = LinkedHashSet()
    val androidGroupIds: MutableSet<String> = LinkedHashSet()

    fun addAndroidGroupIds(androidGroupId: String) {
        androidGroupIds.add(androidGroupId)
    }

    fun addContactId(contactId: String) {
        contactIds.add(contactId)
    }
}
