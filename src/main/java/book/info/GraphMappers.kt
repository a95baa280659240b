/*
 * Converts the generated book detail query result into GetBookDetailInfoApiEntity. mapBookDetail
 * reads the shared detail fields, maps each chapter edge, and builds a published or school section
 * from whichever inline fragment is non-null. Each section's audio categories go through one of
 * two tree builders: mapTreeNodes for the school type and mapTreeNodesOther for the published
 * type. Both walk the same four levels: top category, grade, nested category and unit. Absent
 * nested data becomes empty strings, zeros or nulls rather than an error.
 */
package book.info

import app.graphql.GetBookDetailInfoQuery
import app.graphql.toJcQuestionType
import link.prirovex.mikanandroid.graphql.common.AuthorInfo
import link.prirovex.mikanandroid.graphql.common.BookSummary
import link.prirovex.mikanandroid.graphql.common.BookType
import link.prirovex.mikanandroid.graphql.common.CategoryInfo
import link.prirovex.mikanandroid.graphql.common.LinkInfo
import link.prirovex.mikanandroid.graphql.common.PageInfo
import link.mikan.mikanandroid.graphql.common.Tag
import link.prirovex.mikanandroid.graphql.common.TagInfo
import link.prirovex.mikanandroid.graphql.common.TitleInfo
import link.prirovex.mikanandroid.graphql.common.TreeChild
import link.prirovex.mikanandroid.graphql.common.TreeNode

// Builds the audio resource category tree; top-level nodes without a category part or child nodes are skipped.
internal fun GetBookDetailInfoQuery.AudioResourceCategory1.mapTreeNodes(): List<TreeNode> {
    // Each top-level node becomes one TreeNode whose children are its grade entries; mapNotNull
    // drops a node when its category part or node list is null, so three nodes with one lacking
    // its category give a list of two.
    return this.audioResourceNodes.mapNotNull { node ->
        val category = node.audioResourceCategoriesRecursive.onAudioResourceCategory?.categoryPart
        // Both reads go through the same optional fragment, so a node that is not an audio
        // resource category fails the check below and is dropped.
        val nodes = node.audioResourceCategoriesRecursive.onAudioResourceCategory?.audioResourceNodes
        if (category != null && nodes != null) TreeNode(
            titleInfo = TitleInfo(category.id, category.name), children = nodes.map { grade ->
                val nestedCategoryGrade = grade.nestedCategoryPart2?.categoryPart
                // A grade without a second-level nested part still yields a TreeChild; its node
                // gets a null title and null children, so only its page can carry data.
                val nestedNodes = grade.nestedCategoryPart2?.audioResourceNodes
                // At grade level the page is null when the grade has no resource part, unlike the
                // deeper levels, which always build a PageInfo.
                TreeChild(
                    node = TreeNode(
                        titleInfo = if (nestedCategoryGrade != null) TitleInfo(
                            nestedCategoryGrade.id,
                            nestedCategoryGrade.name
                        ) else null, children = nestedNodes?.map { nested ->
                            val nestedCategory = nested.nestedCategoryPart3?.categoryPart
                            // Below the grade, a missing category part becomes a TitleInfo with
                            // empty id and name instead of a null title, and missing units leave
                            // children null.
                            val units = nested.nestedCategoryPart3?.audioResourceNodes
                            // Every nested entry gets both a node and a page; with no resource
                            // part, the page is a PageInfo with empty strings and a zero order
                            // number and zero playback seconds.
                            TreeChild(
                                node = TreeNode(
                                    titleInfo = TitleInfo(
                                        nestedCategory?.id ?: "", nestedCategory?.name ?: ""
                                    ), children = units?.map { unit ->
                                        val resource = unit.resourcePart
                                        // Units are the leaves: node is always null, and the page
                                        // falls back field by field, so a unit with no resource
                                        // part becomes a PageInfo with empty id, name and url and
                                        // zero order and seconds.
                                        TreeChild(
                                            node = null, page = PageInfo(
                                                resource?.id ?: "",
                                                resource?.name ?: "",
                                                resource?.orderNumber ?: 0,
                                                resource?.playbackSeconds ?: 0,
                                                resource?.url ?: ""
                                            )
                                        )
                                    }
                                ),
                                page = PageInfo(
                                    nested.resourcePart?.id ?: "",
                                    nested.resourcePart?.name ?: "",
                                    nested.resourcePart?.orderNumber ?: 0,
                                    nested.resourcePart?.playbackSeconds ?: 0,
                                    nested.resourcePart?.url ?: ""
                                ))
                        }),
                    page = grade.resourcePart?.let {
                        // Here the resource fields pass through unchanged, without the defaults
                        // used at the lower levels.
                        PageInfo(
                            it.id, it.name, it.orderNumber, it.playbackSeconds, it.url
                        )
                    })
            }) else null
    }
}

// Same tree building as mapTreeNodes, for the published book's category type.
internal fun GetBookDetailInfoQuery.AudioResourceCategory.mapTreeNodesOther(): List<TreeNode> {
    // The body matches mapTreeNodes step for step, so the two give the same tree shape for equal
    // data only while both are changed together.
    return this.audioResourceNodes.mapNotNull { node ->
        val category = node.audioResourceCategoriesRecursive.onAudioResourceCategory?.categoryPart
        val nodes = node.audioResourceCategoriesRecursive.onAudioResourceCategory?.audioResourceNodes
        // As in mapTreeNodes, a node missing its category part or node list is dropped by
        // mapNotNull.
        if (category != null && nodes != null) TreeNode(
            titleInfo = TitleInfo(category.id, category.name), children = nodes.map { grade ->
                val nestedCategoryGrade = grade.nestedCategoryPart2?.categoryPart
                // A missing second-level part gives a grade node with a null title and null
                // children.
                val nestedNodes = grade.nestedCategoryPart2?.audioResourceNodes
                TreeChild(
                    node = TreeNode(
                        titleInfo = if (nestedCategoryGrade != null) TitleInfo(
                            nestedCategoryGrade.id,
                            nestedCategoryGrade.name
                        ) else null, children = nestedNodes?.map { nested ->
                            val nestedCategory = nested.nestedCategoryPart3?.categoryPart
                            val units = nested.nestedCategoryPart3?.audioResourceNodes
                            // Nested entries always get a node and a PageInfo, with empty strings
                            // and zeros in place of absent fields.
                            TreeChild(
                                node = TreeNode(
                                    titleInfo = TitleInfo(
                                        nestedCategory?.id ?: "", nestedCategory?.name ?: ""
                                    ), children = units?.map { unit ->
                                        val resource = unit.resourcePart
                                        // Leaf units carry no node, only a page built with the
                                        // same field defaults.
                                        TreeChild(
                                            node = null, page = PageInfo(
                                                resource?.id ?: "",
                                                resource?.name ?: "",
                                                resource?.orderNumber ?: 0,
                                                resource?.playbackSeconds ?: 0,
                                                resource?.url ?: ""
                                            )
                                        )
                                    }
                                ),
                                page = PageInfo(
                                    nested.resourcePart?.id ?: "",
                                    nested.resourcePart?.name ?: "",
                                    nested.resourcePart?.orderNumber ?: 0,
                                    nested.resourcePart?.playbackSeconds ?: 0,
                                    nested.resourcePart?.url ?: ""
                                ))
                        }),
                    page = grade.resourcePart?.let {
                        // The grade page is null when no resource part is present.
                        PageInfo(
                            it.id, it.name, it.orderNumber, it.playbackSeconds, it.url
                        )
                    })
            }) else null
    }
}

/**
 * Maps the detail query into GetBookDetailInfoApiEntity; the published and school sections are filled only
 * when the book is of that kind, so usually at most one is non-null.
 */
internal fun GetBookDetailInfoQuery.Data.mapBookDetail(): GetBookDetailInfoApiEntity {
    // The shared detail fragment is read without a null check, while the two inline fragments are
    // null unless the book is of that kind.
    val detail = this.bookInterface.bookDetail
    val publishedBook = this.bookInterface.onPublishedBook
    val school = this.bookInterface.onForSchoolBook

    // Chapters keep the order of the connection's edges, and an empty edge list gives an empty
    // chapter list.
    val chapters = this.chaptersByBookId.edges.map { edge ->
        val chapter = edge.node.bookDetailChapterNode
        // Question types are converted one by one with toJcQuestionType, keeping the list's order
        // and length.
        val wordStudyTypes = chapter.wordStudyTypes.map { it.toJcQuestionType() }
        val progress = chapter.progress
        // Each chapter proficiency is wrapped as an AuthorInfo holding its total count and then
        // its proficiency.
        GetBookDetailInfoApiEntity.Chapter(
            id = chapter.id,
            name = chapter.name,
            totalCount = chapter.totalCount,
            wordStudyTypes = wordStudyTypes,
            progress = ChapterProgress(
                isMastered = progress.isMastered,
                isLocked = progress.isLocked,
                proficiencies = progress.proficiencies.map { p ->
                    AuthorInfo(
                        p.bookDetailChapterProficiency.totalCount,
                        p.bookDetailChapterProficiency.proficiency,
                    )
                }
            )
        )
    }

    // Availability values are converted by enum name through BookType.fromName, so the two enums
    // are linked only by matching constant names.
    return GetBookDetailInfoApiEntity(
        bookDetail = GetBookDetailInfoApiEntity.BookDetail(
            id = detail.id,
            name = detail.name,
            description = detail.description,
            imageUrl = detail.imageUrl,
            blurredImageUrl = detail.blurredImageUrl,
            bookType = detail.bookType,
            isFavorite = detail.isFavorite,
            publishedAt = detail.publishedAt,
            availability = BookType.fromName(detail.availability.name),
        ), publishedBook = if (publishedBook != null) {
            // Progress is null when either the progress object or its fragment is null. Tags,
            // authors and publishers become Tag, CategoryInfo and TagInfo built from id and name,
            // and the audio tree comes from mapTreeNodesOther. Each ebook becomes a BookSummary
            // with objectPath as fileUrl and displayName as title, an empty image URL and
            // description, and the availability and publish date of the whole book rather than of
            // the ebook.
            GetBookDetailInfoApiEntity.PublishedBook(
                audioPlayerResourceAvailability = BookType.fromName(publishedBook.audioPlayerResourceAvailability.name),
                isOnlyPhraseWordBook = publishedBook.isOnlyPhraseWordBook,
                progress = publishedBook.progress?.bookDetailBookProgress?.let { progress ->
                    ReadingProgress(
                        proficiencies = progress.proficiencies.map { proficiency ->
                            LinkInfo(
                                proficiency.totalCount, proficiency.proficiency
                            )
                        },
                        isMastered = progress.isMastered,
                        lastStudiedAt = progress.lastStudiedAt
                    )
                },
                tags = publishedBook.tags.map { tag ->
                    Tag(
                        tag.bookDetailBookTag.id, tag.bookDetailBookTag.name
                    )
                },
                authors = publishedBook.authors.map { author ->
                    CategoryInfo(
                        author.bookDetailBookAuthor.id, author.bookDetailBookAuthor.name
                    )
                },
                publishers = publishedBook.publishers.map { publisher ->
                    TagInfo(
                        publisher.bookDetailBookPublisher.id, publisher.bookDetailBookPublisher.name
                    )
                },
                audioResourceCategory = publishedBook.audioResourceCategory?.mapTreeNodesOther(),
                ebookResources = publishedBook.ebookResources.map { ebook ->
                    BookSummary(
                        id = ebook.bookDetailEbookResource.id,
                        fileUrl = ebook.bookDetailEbookResource.objectPath,
                        imageUrl = "",
                        description = "",
                        title = ebook.bookDetailEbookResource.displayName,
                        availability = BookType.fromName(detail.availability.name),
                        publishedAt = detail.publishedAt,
                        pageIndex = ebook.bookDetailEbookResource.pageIndex,
                    )
                },
                isLearningFeatureAvailable = publishedBook.isAvailable,
            )
        } else null, forSchoolBook = if (school != null) {
            // The school section follows the published one but has no authors or publishers, and
            // takes its audio tree from mapTreeNodes. If both fragments were present, both
            // sections would be filled.
            GetBookDetailInfoApiEntity.ForSchoolBook(
                audioPlayerResourceAvailability = BookType.fromName(school.audioPlayerResourceAvailability.name),
                progress = school.progress?.bookDetailBookProgress?.let { progress ->
                    ReadingProgress(
                        proficiencies = progress.proficiencies.map { proficiency ->
                            LinkInfo(
                                proficiency.totalCount, proficiency.proficiency
                            )
                        },
                        isMastered = progress.isMastered,
                        lastStudiedAt = progress.lastStudiedAt
                    )
                },
                tags = school.tags.map { tag ->
                    Tag(
                        tag.bookDetailBookTag.id, tag.bookDetailBookTag.name
                    )
                },
                audioResourceCategory = school.audioResourceCategory?.mapTreeNodes(),
                ebookResources = school.ebookResources.map { ebook ->
                    BookSummary(
                        id = ebook.bookDetailEbookResource.id,
                        fileUrl = ebook.bookDetailEbookResource.objectPath,
                        imageUrl = "",
                        description = "",
                        title = ebook.bookDetailEbookResource.displayName,
                        availability = BookType.fromName(detail.availability.name),
                        publishedAt = detail.publishedAt,
                        pageIndex = ebook.bookDetailEbookResource.pageIndex,
                    )
                },
                isLearningFeatureAvailable = school.isAvailable,
                isOnlyPhraseWordBook = school.isOnlyPhraseWordBook,
            )
        } else null, chapters = chapters
    )
}
