package com.talriria.ad.baseplugin.bean;

import androidx.annotation.Keep;

import lombok.Data;

/**
 * The head_times_special setting of a placement. No caller reads its contents.
 */
@Keep
@Data
public class HeadTimesSpecial {
}
