/*
 * Declares numeric status codes, ten image result values and a ten-entry index table. Each STATUS_
 * and IMAGE_RESULT_ name holds the number written in it and is a compile-time constant copied into
 * the classes that read it, while indexMap is an int array created when the interface is
 * initialized. The status codes are listed in descending order with gaps, so they cannot be
 * treated as a dense range or used directly as array indexes.
 */
package com.Dalrarel.VCI;

// VciStatusCodes is a collection of status codes.
public interface VciStatusCodes {

    /**
     * STATUS_800 is the highest code; the next one down is 616.
     */
    public final static int STATUS_800 = 800;

    /**
     * From STATUS_616 down to STATUS_540 the codes form one run with no gaps, 77 codes in all.
     */
    public final static int STATUS_616 = 616;
    public final static int STATUS_615 = 615;
    public final static int STATUS_614 = 614;
    public final static int STATUS_613 = 613;
    public final static int STATUS_612 = 612;
    public final static int STATUS_611 = 611;
    public final static int STATUS_610 = 610;
    public final static int STATUS_609 = 609;
    public final static int STATUS_608 = 608;
    public final static int STATUS_607 = 607;
    public final static int STATUS_606 = 606;
    public final static int STATUS_605 = 605;
    public final static int STATUS_604 = 604;
    public final static int STATUS_603 = 603;
    public final static int STATUS_602 = 602;
    public final static int STATUS_601 = 601;
    public final static int STATUS_600 = 600;
    public final static int STATUS_599 = 599;
    public final static int STATUS_598 = 598;
    public final static int STATUS_597 = 597;
    public final static int STATUS_596 = 596;
    public final static int STATUS_595 = 595;
    public final static int STATUS_594 = 594;
    public final static int STATUS_593 = 593;
    public final static int STATUS_592 = 592;
    public final static int STATUS_591 = 591;
    public final static int STATUS_590 = 590;
    public final static int STATUS_589 = 589;
    public final static int STATUS_588 = 588;
    public final static int STATUS_587 = 587;
    public final static int STATUS_586 = 586;
    public final static int STATUS_585 = 585;
    public final static int STATUS_584 = 584;
    public final static int STATUS_583 = 583;
    public final static int STATUS_582 = 582;
    public final static int STATUS_581 = 581;
    public final static int STATUS_580 = 580;
    public final static int STATUS_579 = 579;
    public final static int STATUS_578 = 578;
    public final static int STATUS_577 = 577;
    public final static int STATUS_576 = 576;
    public final static int STATUS_575 = 575;
    public final static int STATUS_574 = 574;
    public final static int STATUS_573 = 573;
    public final static int STATUS_572 = 572;
    public final static int STATUS_571 = 571;
    public final static int STATUS_570 = 570;
    public final static int STATUS_569 = 569;
    public final static int STATUS_568 = 568;
    public final static int STATUS_567 = 567;
    public final static int STATUS_566 = 566;
    public final static int STATUS_565 = 565;
    public final static int STATUS_564 = 564;
    public final static int STATUS_563 = 563;
    public final static int STATUS_562 = 562;
    public final static int STATUS_561 = 561;
    public final static int STATUS_560 = 560;
    public final static int STATUS_559 = 559;
    public final static int STATUS_558 = 558;
    public final static int STATUS_557 = 557;
    public final static int STATUS_556 = 556;
    public final static int STATUS_555 = 555;
    public final static int STATUS_554 = 554;
    public final static int STATUS_553 = 553;
    public final static int STATUS_552 = 552;
    public final static int STATUS_551 = 551;
    public final static int STATUS_550 = 550;
    public final static int STATUS_549 = 549;
    public final static int STATUS_548 = 548;
    public final static int STATUS_547 = 547;
    public final static int STATUS_546 = 546;
    public final static int STATUS_545 = 545;
    public final static int STATUS_544 = 544;
    public final static int STATUS_543 = 543;
    public final static int STATUS_542 = 542;
    public final static int STATUS_541 = 541;
    public final static int STATUS_540 = 540;
    /**
     * STATUS_520 stands alone between the 540 run and the 511 run.
     */
    public final static int STATUS_520 = 520;
    /**
     * STATUS_511 down to STATUS_501 form one run without gaps.
     */
    public final static int STATUS_511 = 511;
    public final static int STATUS_510 = 510;
    public final static int STATUS_509 = 509;
    public final static int STATUS_508 = 508;
    public final static int STATUS_507 = 507;
    public final static int STATUS_506 = 506;
    public final static int STATUS_505 = 505;
    public final static int STATUS_504 = 504;
    public final static int STATUS_503 = 503;
    public final static int STATUS_502 = 502;
    public final static int STATUS_501 = 501;
    public final static int STATUS_496 = 496;
    public final static int STATUS_495 = 495;
    public final static int STATUS_494 = 494;
    public final static int STATUS_493 = 493;
    /**
     * No name here takes 483, so this group is 484, 482 and 481.
     */
    public final static int STATUS_484 = 484;
    public final static int STATUS_482 = 482;
    public final static int STATUS_481 = 481;
    /**
     * STATUS_479 down to STATUS_468 form one run without gaps.
     */
    public final static int STATUS_479 = 479;
    public final static int STATUS_478 = 478;
    public final static int STATUS_477 = 477;
    public final static int STATUS_476 = 476;
    public final static int STATUS_475 = 475;
    public final static int STATUS_474 = 474;
    public final static int STATUS_473 = 473;
    public final static int STATUS_472 = 472;
    public final static int STATUS_471 = 471;
    public final static int STATUS_470 = 470;
    public final static int STATUS_469 = 469;
    public final static int STATUS_468 = 468;
    public final static int STATUS_458 = 458;
    public final static int STATUS_457 = 457;
    public final static int STATUS_456 = 456;
    public final static int STATUS_455 = 455;
    public final static int STATUS_454 = 454;
    /**
     * STATUS_450 down to STATUS_445 form one run, and STATUS_400 below is the lowest code.
     */
    public final static int STATUS_450 = 450;
    public final static int STATUS_449 = 449;
    public final static int STATUS_448 = 448;

    public final static int STATUS_447 = 447;
    public final static int STATUS_446 = 446;
    public final static int STATUS_445 = 445;
    public final static int STATUS_400 = 400;

    /**
     * The image results are 0 to 9, ten values, the same count as the entries in indexMap.
     */
    public final static int IMAGE_RESULT_0 = 0;
    public final static int IMAGE_RESULT_1 = 1;
    public final static int IMAGE_RESULT_2 = 2;
    public final static int IMAGE_RESULT_3 = 3;
    public final static int IMAGE_RESULT_4 = 4;
    public final static int IMAGE_RESULT_5 = 5;
    public final static int IMAGE_RESULT_6 = 6;
    public final static int IMAGE_RESULT_7 = 7;
    public final static int IMAGE_RESULT_8 = 8;
    public final static int IMAGE_RESULT_9 = 9;

    /**
     * indexMap contains each of 0 to 9 exactly once, so it is a permutation: entry 1 is 7, entry 6
     * is 1, and entries 0, 4 and 5 map to themselves. Any index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static int[] indexMap = { 0, 7, 8, 9, 4, 5, 1, 3, 2, 6 };
}
