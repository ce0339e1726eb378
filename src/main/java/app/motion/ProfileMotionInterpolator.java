package app.motion;

/**
 * 按加速/匀速/减速三个阶段计算位移的运动插值器
 * 内部拆分为三个阶段，每个阶段可退化为不存在
 */
public class ProfileMotionInterpolator implements MotionProfile {

    // 过程有三个阶段
    private float accelDuration; // 第一阶段时长
    private float decelDuration; // 第三阶段时长
    private float constantDuration; // 第二阶段时长
    private float accelDistance; // 第一阶段结束时的位移
    private float constantDistance; // 第二阶段结束时的位移
    private float totalDistance;//总共位移
    /**
     * Despite its name, this field holds the starting velocity of phase one; every branch of
     * computeProfile assigns vel to it.
     */
    private float acceleration; // 初始速度
    private float peakVelocity; // 峰值速度,变速第一阶段速度变化到该值
    private float endVelocity;// 变速第二阶段速度变到该值
    private int phase;//阶段数

    private float startPosition;
    private boolean reversed = false;// 反向
    private float time;//最后一次计算的时间

    @Override
    public float getInterpolation(float input) {
        // Positions are computed along a non-negative axis and mirrored around startPosition when
        // the move runs backwards.
        float position = positionAt(input);
        // getVelocity reads this, so it reports the velocity at the last sampled input.
        this.time = input;//save for checking finished
        return reversed ? startPosition - position : startPosition + position;
    }
    
    private float positionAt(float t) {
        if (t <= accelDuration) {
            // Velocity moves linearly from the start velocity v0 to peakVelocity over
            // accelDuration T, so position is v0*t + (vp - v0)*t²/(2T). Example: v0=0, vp=4, T=2,
            // t=2 gives 4.
            return (acceleration * t) + (peakVelocity - acceleration) * t * t / (2.0f * accelDuration);
        } else if (phase == 1) {
            return accelDistance;//只有第一阶段，提前结束
        }
        // This section covers the second phase
        t -= accelDuration;
        if (t < constantDuration) {
            return accelDistance + (peakVelocity * t) + (endVelocity - peakVelocity) * t * t / (2.0f * constantDuration);
        } else if (phase == 2) {
            return constantDistance;
        }
        // This section covers the third phase
        t -= constantDuration;
        if (t <= decelDuration) {
            // Velocity falls linearly from endVelocity to 0, so the full phase adds
            // endVelocity*decelDuration/2.
            return constantDistance + (endVelocity * t) - (endVelocity) * t * t / (2.0f *  decelDuration);
        } else {
            return totalDistance;
        }
    }


    public float velocityAt(float t) {
        if (t <= accelDuration) {
            return acceleration + (peakVelocity - acceleration) * t / accelDuration;
        } else if (phase == 1) {
            return 0;//只有第一阶段提前结束减速
        }
        // This section covers the second phase
        t -= accelDuration;
        if (t < constantDuration) {
            return peakVelocity + (endVelocity - peakVelocity) * t / constantDuration;
        }else if (phase == 2) {
            return 0;
        }
        // This section covers the third phase
        t -= constantDuration;
        if (t < decelDuration) {
            return endVelocity - t * endVelocity / decelDuration;
        }else {
            return 0;
        }
    }


    /**
     * 根据初始速度、距离和限制计算各阶段的参数
     * @param vel 初始速度，有方向
     * @param distance 到达距离
     * @param acceleration 加速度
     * @param maxVelocity 最大速度
     * @param time 执行最大时间
     */
    private void computeProfile(float vel, float distance, float acceleration, float maxVelocity, float time) {
        // Zero would make dxStop / vel divide by zero; the tiny value also sends the call down the
        // positive-velocity branch.
        if (vel == 0.0f) {
            vel = 0.0001f; // just to prevent div by zero
        }
        this.acceleration = vel;
        this.totalDistance = distance;
        // Example: vel=6, acceleration=2 gives dir=3 and dx=6*3/2=9, the distance v²/(2a) needed
        // to brake to 0.
        float dir = vel / acceleration;// 减速到0所用的时间
        float dx = (dir * vel / 2); // 减速到0所需距离
        
        if (vel < 0){       // 如果是负速度(反向)，至少变速阶段呈三角形填充
            // Undoing the wrong-way velocity costs vel²/(2a) of ground. A peak vp reached from 0
            // and braked back covers vp²/a, so vp = sqrt(dx2*a). Example: vel=-2, a=2, distance=3
            // gives dx2=4, vp≈2.83.
            float distanceToPeak = (-vel / acceleration * vel / 2);//从vel变到0的位移，取负
            float dx2 = distance - distanceToPeak;
            peakVelocity = (float) Math.sqrt(dx2 * acceleration); // 可达到的峰值速度，不小于最大速度时需要3段填充
            if (peakVelocity < maxVelocity) {
                // 先变速到峰值速度，再减速到0
                phase = 2;
                this.acceleration = vel;
                // Because vel is negative, this time includes first slowing to 0 and then speeding
                // up to the peak.
                this.accelDuration = (peakVelocity - vel) / acceleration;//变速到峰值的时间
                this.accelDistance = (vel + peakVelocity) * accelDuration / 2; //变速距离
                this.constantDuration = peakVelocity / acceleration;//减速时间
                endVelocity = 0;
                constantDistance = distance;
                totalDistance = distance;
            } else {
                // we trapezoid
                phase = 3;
                this.acceleration = vel;
                this.accelDuration = (maxVelocity - vel) / acceleration;//变速到最大速度的时间
                this.accelDistance = (vel + maxVelocity) * accelDuration / 2; //变速距离
                this.peakVelocity = maxVelocity;
                this.endVelocity = maxVelocity;
                this.decelDuration = maxVelocity / acceleration;//减速阶段时间
                // Cruise time is the distance left after the ramp-up and the braking triangle
                // maxVelocity*decelDuration/2, divided by maxVelocity.
                this.constantDuration = (distance - accelDistance - (maxVelocity * decelDuration / 2)) / maxVelocity;//匀速时间
                this.constantDistance = distance - (maxVelocity * decelDuration / 2);
                this.totalDistance = distance;
            }
        }
        else {    // positive velocity
            // Braking at the given rate already needs at least distance, so the whole move is one
            // linear slowdown. Its deceleration v²/(2*distance) is at least acceleration, and
            // 2*distance/vel makes the average speed vel/2 cover distance exactly.
            if (dx >= distance) {
                // decelerate the entire way.
                phase = 1;
                this.acceleration = vel;
                accelDuration = (2 * distance) / vel;
                accelDistance = distance;
                peakVelocity = 0;
            } else {
                float dxStop = distance - dx;
                float timeStop = dxStop / vel;
                // Coasting covers dxStop in timeStop and braking covers dx in dir. No speed-up is
                // added when both together fit the time limit.
                if (dir + timeStop < time) {//匀速+减速用时小于执行的总时间
                    phase = 2;//只有匀速和减速
                    this.acceleration = vel;//初始速度为vel
                    this.peakVelocity = vel;//以初始速度匀速行驶，再减速到0
                    this.endVelocity = 0;
                    this.accelDistance = dxStop;
                    this.constantDistance = distance;
                    this.accelDuration = timeStop;
                    this.constantDuration = dir;
                } else {
                    // we need to hit the break on the way, so we accelerate to an intermediate velocity
                    float timeSq1 = (float) Math.sqrt(acceleration * distance + vel * vel / 2);//中间速度v2
                    // This duration and the next are overwritten when the trapezoid branch is
                    // taken.
                    this.accelDuration = (timeSq1 - vel) / acceleration;//从v1加速到v2的时间
                    this.constantDuration = timeSq1 / acceleration;//从v2减速到0的时间
                    if (timeSq1 < maxVelocity) {
                        // acceleration up and then down.
                        phase = 2; // two phase, acceleration and deceleration.
                        this.acceleration = vel;
                        this.peakVelocity = timeSq1;
                        this.endVelocity=0;
                        this.accelDistance = (vel + timeSq1)*accelDuration/2;//从v1加速到v2经过的距离
                        this.constantDistance = distance;
                    } else {
                        // we trapezoid
                        phase = 3;
                        this.acceleration = vel;
                        this.accelDuration = (maxVelocity - vel) / acceleration;//加速到最大速度的时间
                        this.accelDistance = (vel + maxVelocity) * accelDuration / 2;
                        this.peakVelocity = maxVelocity;
                        this.endVelocity = maxVelocity;
                        this.decelDuration = maxVelocity / acceleration;//减速到0的时间
                        // Example: vel=0, a=2, maxVelocity=4, distance=20 gives ramp 2 s over 4,
                        // braking 2 s over 4, cruise (20-4-4)/4=3 s.
                        this.constantDuration = (distance - accelDistance - (maxVelocity * decelDuration / 2)) / maxVelocity;//匀速时间
                        this.constantDistance = distance - (maxVelocity * decelDuration / 2);//匀速结束时的位移
                        this.totalDistance = distance;
                    }
                }
            }
        }
    }

    @Override
    public boolean isFinished() {
        return getVelocity() < 0.00001f && Math.abs(totalDistance - positionAt(time)) < 0.00001f;
    }

    /**
     * Return the current velocity.
     */
    @Override
    public float getVelocity() {
        return reversed ? -velocityAt(time) : velocityAt(time);
    }

    /**
     * 配置运动参数。
     * @param start 起始点
     * @param end 终点
     * @param vel 起始速度
     * @param timeLimit 执行最大时间
     * @param acceleration 加速度
     * @param maxVelocity 最大速度
     */
    public void start(float start, float end, float vel, float timeLimit,
                                    float acceleration, float maxVelocity) {
        startPosition = start;
        reversed = start > end;
        if (reversed) {
            computeProfile(-vel, start - end, acceleration, maxVelocity, timeLimit);
        } else {
            computeProfile(vel, end - start, acceleration, maxVelocity, timeLimit);
        }
    }
}
