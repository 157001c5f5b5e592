/*
 * Stand-in for the maker's native "encode" library, which can't be had here.
 *
 * It exports the one function com.fennelin.enc.DecodeCIF declares and decodes the charge-string
 * format this project itself writes (EncryptEC.main, test/testECe.jsp mode 2):
 *   base64(struct) '.' base64(pairs) '.'
 * struct, little-endian: version byte, check_sum short, click_type byte, 14 ints (time, userid,
 * planid, unitid, wordid, winfoid, ideaid, cmatch, wmatch, price, bid, ip, qid_0, qid_1),
 * index byte, and a fee_type byte when version is 100; pairs: key=value separated by NUL.
 * The answer is "error_num=0" followed by the keys DecodeObj lists and then every other pair,
 * each item separated by the euro sign; input it cannot decode gives a non-zero error_num.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SEP "\xE2\x82\xAC" /* the euro sign in UTF-8 */

static const char *INTS[] = { "time", "userid", "planid", "unitid", "wordid", "winfoid", "ideaid",
		"cmatch", "wmatch", "price", "bid", "ip", "qid_0", "qid_1" };
static const char *PAIR_KEYS[] = { "e", "f", "g", "h", "i", "n", "crc" };

static int b64value(char c) {
	if (c >= 'A' && c <= 'Z') return c - 'A';
	if (c >= 'a' && c <= 'z') return c - 'a' + 26;
	if (c >= '0' && c <= '9') return c - '0' + 52;
	if (c == '+' || c == '-') return 62;
	if (c == '/' || c == '_') return 63;
	return -1;
}

/* Decodes len characters of base64 into out (NUL-terminated); returns the byte count. */
static size_t b64decode(const char *in, size_t len, unsigned char *out) {
	uint32_t acc = 0;
	int bits = 0;
	size_t n = 0;
	for (size_t k = 0; k < len && in[k] != '='; k++) {
		int v = b64value(in[k]);
		if (v < 0) continue;
		acc = (acc << 6) | (uint32_t) v;
		bits += 6;
		if (bits >= 8) {
			bits -= 8;
			out[n++] = (unsigned char) (acc >> bits);
		}
	}
	out[n] = 0;
	return n;
}

static int32_t le32(const unsigned char *p) {
	return (int32_t) ((uint32_t) p[0] | (uint32_t) p[1] << 8 | (uint32_t) p[2] << 16 | (uint32_t) p[3] << 24);
}

/* The value of key among the NUL-separated pairs, or "" when absent. */
static const char *pairValue(const unsigned char *pairs, size_t len, const char *key) {
	size_t klen = strlen(key);
	for (size_t k = 0; k < len; k += strlen((const char *) pairs + k) + 1) {
		const char *item = (const char *) pairs + k;
		if (strncmp(item, key, klen) == 0 && item[klen] == '=') return item + klen + 1;
	}
	return "";
}

static int isListedKey(const char *item) {
	for (size_t k = 0; k < sizeof(PAIR_KEYS) / sizeof(PAIR_KEYS[0]); k++) {
		size_t klen = strlen(PAIR_KEYS[k]);
		if (strncmp(item, PAIR_KEYS[k], klen) == 0 && item[klen] == '=') return 1;
	}
	return 0;
}

static char *decode(const char *rid) {
	const char *dot = strchr(rid, '.');
	if (dot == NULL) return NULL;
	const char *end = strchr(dot + 1, '.');
	size_t slen = (size_t) (dot - rid);
	size_t plen = end ? (size_t) (end - dot - 1) : strlen(dot + 1);
	unsigned char *st = malloc(slen + 1), *pairs = malloc(plen + 1);
	size_t sn = b64decode(rid, slen, st);
	size_t pn = b64decode(dot + 1, plen, pairs);
	int version = (int8_t) st[0];
	if (sn < 61 || (version == 100 && sn < 62)) {
		free(st);
		free(pairs);
		return NULL;
	}
	char *res = malloc(1024 + 2 * pn);
	char *w = res;
	w += sprintf(w, "error_num=0" SEP "version=%d" SEP "check_sum=%d" SEP "click_type=%d", version,
			(int16_t) (st[1] | st[2] << 8), (int8_t) st[3]);
	for (int k = 0; k < 14; k++) {
		int32_t v = le32(st + 4 + 4 * k);
		if (k >= 11) /* ip, qid_0 and qid_1 are unsigned */
			w += sprintf(w, SEP "%s=%u", INTS[k], (uint32_t) v);
		else
			w += sprintf(w, SEP "%s=%d", INTS[k], v);
	}
	w += sprintf(w, SEP "index=%d" SEP "fee_type=%d", (int8_t) st[60], version == 100 ? (int8_t) st[61] : 0);
	for (size_t k = 0; k < sizeof(PAIR_KEYS) / sizeof(PAIR_KEYS[0]); k++)
		w += sprintf(w, SEP "%s=%s", PAIR_KEYS[k], pairValue(pairs, pn, PAIR_KEYS[k]));
	for (size_t k = 0; k < pn; k += strlen((const char *) pairs + k) + 1) {
		const char *item = (const char *) pairs + k;
		if (*item && strchr(item, '=') && !isListedKey(item)) w += sprintf(w, SEP "%s", item);
	}
	free(st);
	free(pairs);
	return res;
}

JNIEXPORT jstring JNICALL Java_com_fennelin_enc_DecodeCIF_getResult(JNIEnv *env, jobject self, jstring rid, jint len) {
	(void) self;
	(void) len;
	if (rid == NULL) return (*env)->NewStringUTF(env, "error_num=1");
	const char *in = (*env)->GetStringUTFChars(env, rid, NULL);
	char *res = decode(in);
	(*env)->ReleaseStringUTFChars(env, rid, in);
	jstring out = (*env)->NewStringUTF(env, res ? res : "error_num=1");
	free(res);
	return out;
}
