/*
 * Encodes and decodes a push message by hand in protobuf wire format. Each field is written as a
 * key (the field number shifted left by three, ORed with the wire type), followed by a varint or a
 * length-prefixed UTF-8 string. Decoding reads keys until the frame is used up, so fields may
 * arrive in any order and absent ones keep the entity's defaults.
 */
package com.bralevex.library.netty.protobuf

import com.bralevex.library.netty.data.NettyMsgEntity
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandler.Sharable
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.CorruptedFrameException
import io.netty.handler.codec.MessageToMessageCodec

/**
 * One NettyMsgEntity per frame, in protobuf encoding (the frame's varint32 length prefix is added
 * and stripped by Netty's ProtobufVarint32 handlers):
 * 1 id (string), 2 confirm (bool), 3 type (int32), 4 body (string), 5 time (int64).
 */
@Sharable
class NettyMsgCodec : MessageToMessageCodec<ByteBuf, NettyMsgEntity>() {

    override fun encode(ctx: ChannelHandlerContext, msg: NettyMsgEntity, out: MutableList<Any>) {
        val buf = ctx.alloc().buffer()
        writeString(buf, 1, msg.id)
        // Key 16 is field 2 with wire type 0; confirm is always written, as 1 or 0.
        writeVarint(buf, (2 shl 3).toLong())
        writeVarint(buf, if (msg.confirm) 1 else 0)
        writeVarint(buf, (3 shl 3).toLong())
        writeVarint(buf, msg.type.toLong())
        // A null body is left out entirely rather than sent as an empty string.
        msg.body?.let { writeString(buf, 4, it) }
        writeVarint(buf, (5 shl 3).toLong())
        writeVarint(buf, msg.time)
        out.add(buf)
    }

    override fun decode(ctx: ChannelHandlerContext, buf: ByteBuf, out: MutableList<Any>) {
        val msg = NettyMsgEntity()
        while (buf.isReadable) {
            // Any other key, including a known field number with a different wire type, rejects
            // the whole frame.
            when (val key = readVarint(buf).toInt()) {
                1 shl 3 or 2 -> msg.id = readString(buf)
                2 shl 3 -> msg.confirm = readVarint(buf) != 0L
                3 shl 3 -> msg.type = readVarint(buf).toInt()
                4 shl 3 or 2 -> msg.body = readString(buf)
                5 shl 3 -> msg.time = readVarint(buf)
                else -> throw CorruptedFrameException("unknown field key $key")
            }
        }
        out.add(msg)
    }

    private fun writeString(buf: ByteBuf, field: Int, value: String) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        writeVarint(buf, (field shl 3 or 2).toLong())
        writeVarint(buf, bytes.size.toLong())
        buf.writeBytes(bytes)
    }

    private fun readString(buf: ByteBuf): String {
        val len = readVarint(buf).toInt()
        // len counts UTF-8 bytes, and readCharSequence consumes exactly that many.
        return buf.readCharSequence(len, Charsets.UTF_8).toString()
    }

    /**
     * Writes seven bits per byte, lowest first, with the high bit set on every byte but the last.
     * For example, 300 becomes 0xAC 0x02, and a negative long takes ten bytes because of the
     * unsigned shift.
     */
    private fun writeVarint(buf: ByteBuf, value: Long) {
        var v = value
        while (v and 0x7FL.inv() != 0L) {
            buf.writeByte(((v and 0x7F) or 0x80).toInt())
            v = v ushr 7
        }
        buf.writeByte(v.toInt())
    }

    private fun readVarint(buf: ByteBuf): Long {
        var result = 0L
        var shift = 0
        // At most ten bytes are read; if the tenth still has its continuation bit set, the varint
        // is treated as corrupt.
        while (shift < 64) {
            val b = buf.readByte().toInt()
            result = result or ((b and 0x7F).toLong() shl shift)
            if (b and 0x80 == 0) return result
            shift += 7
        }
        throw CorruptedFrameException("malformed varint")
    }
}
