/*
 * Encodes WebSocket frames (RFC 6455) into the buffer of one BufferedSink. Ping, pong and close
 * control frames are flushed at once, and each data message goes out as a single frame, optionally
 * deflate-compressed. In client mode every frame gets a fresh random 4-byte mask key, and its
 * payload is XOR-masked in place through maskCursor. Once writeClose has run, any further frame
 * write throws IOException.
 */
package com.fenrano.api

import java.io.Closeable
import java.io.IOException
import java.util.Random
import okhttp3.internal.ws.MessageDeflater
import okhttp3.internal.ws.WebSocketProtocol
import okio.Buffer
import okio.BufferedSink
import okio.ByteString

class WebSocketWriter(
  private val isClient: Boolean,
  val sink: BufferedSink,
  val random: Random,
  private val perMessageDeflate: Boolean,
  private val noContextTakeover: Boolean,
  private val minimumDeflateSize: Long
) : Closeable {

  /** Buffer of outgoing control and message frames to write. */
  private val sinkBuffer = sink.buffer

  /** Masks outgoing frames, if necessary. Only used by clients. */
  private val maskKey = if (isClient) ByteArray(4) else null
  /**
   * Reused cursor over buffer segments for in-place masking; it is closed after each use so it can
   * be attached again.
   */
  private val maskCursor = if (isClient) Buffer.UnsafeCursor() else null

  private var closed = false

  // Optional compression for message frames.
  private var deflater: MessageDeflater? = null
  private val messageBuffer = Buffer()

  override fun close() {
    deflater?.close()
  }
  @Throws(IOException::class)
  fun writePong(payload: ByteString) {
    // 10 is the pong opcode
    writeControlFrame(10, payload)
  }

  @Throws(IOException::class)
  private fun writeControlFrame(opcode: Int, payload: ByteString) {
    if (closed) throw IOException("closed")

    val length = payload.size
    // A control frame's length must fit the 7-bit field of the second byte, so 125 is the largest
    // payload allowed.
    if (length > 125L) {
      throw IllegalArgumentException("Payload size must be less than or equal to 125")
    }

    // FIN bit plus opcode
    var b0 = 0x80 or opcode
    sinkBuffer.writeByte(b0)

    var b1 = length
    if (isClient) {
      // mask bit
      b1 = b1 or 0x80
      sinkBuffer.writeByte(b1)

      val maskKey = maskKey!!
      random.nextBytes(maskKey)
      sinkBuffer.write(maskKey)

      if (length > 0L) {
        // Recording where the payload starts lets the mask cover only payload bytes, not the
        // header and key already in sinkBuffer.
        val payloadStart = sinkBuffer.size
        sinkBuffer.write(payload)

        sinkBuffer.readAndWriteUnsafe(maskCursor!!)
        maskCursor.seek(payloadStart)
        WebSocketProtocol.toggleMask(maskCursor, maskKey)
        maskCursor.close()
      }
    } else {
      sinkBuffer.writeByte(b1)
      sinkBuffer.write(payload)
    }

    sink.flush()
  }

  @Throws(IOException::class)
  fun writePing(payload: ByteString) {
    // 9 is the ping opcode
    writeControlFrame(9, payload)
  }

  /** Sends a message as a single frame. */
  @Throws(IOException::class)
  fun writeMessageFrame(opcode: Int, data: ByteString) {
    if (closed) throw IOException("closed")

    messageBuffer.write(data)

    // FIN bit plus opcode
    var b0 = opcode or 0x80

    // Whether to compress is judged on the uncompressed size. The deflater is created on first use
    // and then reused, and 0x40 sets the RSV1 bit that marks a compressed frame.
    if (perMessageDeflate && data.size >= minimumDeflateSize) {
      val deflater = deflater ?: MessageDeflater(noContextTakeover).also { deflater = it }
      deflater.deflate(messageBuffer)

      // compressed bit
      b0 = b0 or 0x40
    }

    // Measured after deflating, so the length header counts the bytes actually sent.
    val messageSize = messageBuffer.size
    sinkBuffer.writeByte(b0)

    var b1 = 0
    if (isClient) {
      // mask bit
      b1 = b1 or 0x80
    }
    when {
      // Examples: 100 bytes give b1 = 100; 1000 bytes give 126 plus a 2-byte length; 70000 bytes
      // give 127 plus an 8-byte length.
      messageSize <= 125L -> {
        b1 = b1 or messageSize.toInt()
        sinkBuffer.writeByte(b1)
      }
      messageSize <= 65535L -> {
        // 16-bit length follows
        b1 = b1 or 126
        sinkBuffer.writeByte(b1)
        sinkBuffer.writeShort(messageSize.toInt())
      }
      else -> {
        // 64-bit length follows
        b1 = b1 or 127
        sinkBuffer.writeByte(b1)
        sinkBuffer.writeLong(messageSize)
      }
    }

    if (isClient) {
      val maskKey = maskKey!!
      random.nextBytes(maskKey)
      sinkBuffer.write(maskKey)

      if (messageSize > 0L) {
        messageBuffer.readAndWriteUnsafe(maskCursor!!)
        // messageBuffer holds only the payload, so masking starts at offset 0.
        maskCursor.seek(0L)
        WebSocketProtocol.toggleMask(maskCursor, maskKey)
        maskCursor.close()
      }
    }

    sinkBuffer.write(messageBuffer, messageSize)
    sink.emit()
  }

  @Throws(IOException::class)
  fun writeClose(code: Int, reason: ByteString?) {
    // With code 0 and no reason the payload stays empty; otherwise it is the 2-byte code followed
    // by the reason, so 1000 with "bye" makes 5 bytes.
    var payload = ByteString.EMPTY
    if (code != 0 || reason != null) {
      if (code != 0) {
        WebSocketProtocol.validateCloseCode(code)
      }
      val buffer = Buffer()
      buffer.writeShort(code)
      if (reason != null) {
        buffer.write(reason)
      }
      payload = buffer.readByteString()
    }

    try {
      // 8 is the close opcode
      writeControlFrame(8, payload)
    } finally {
      // Set in finally, so even a failed close write blocks all later frames.
      closed = true
    }
  }
}
