package content

import app.book.ResourcePart
import app.home.model.EBookResource

// A book's table of contents as the practice book detail reads it (written from its calls): nodes
// with a title and children, each child a nested node or a part.

data class ContentTitle(val title: String, val subtitle: String)

data class ContentNode(val title: ContentTitle?, val children: List<ContentChild>?)

data class ContentChild(val node: ContentNode?, val part: ResourcePart?)

/** An e-book of the detail as the built e-book rows hold it: the resource id, its file url. */
fun EbookResource(title: String, resourceId: String, url: String, thumbnailUrl: String, fileName: String) =
    EBookResource(id = resourceId, objectPath = url, byteSize = 0, pageIndex = 0, orderNumber = 0)
