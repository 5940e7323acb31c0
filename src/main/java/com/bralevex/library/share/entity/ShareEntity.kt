/*
 * Declares an empty interface with no members for share payloads.
 */
package com.bralevex.library.share.entity

interface ShareEntity {
}
