package com.obdera.yanxiu.phone.annotations;

/**
 * 备用的class
 */
class Spare {
}
