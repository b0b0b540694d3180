package com.obdera.yanxiu.phone.annotations;

/**
 * 占位的class
 */
class Placeholder {
}
